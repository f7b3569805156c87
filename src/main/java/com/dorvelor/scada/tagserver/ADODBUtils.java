package com.dorvelor.scada.tagserver;

import com.ms.com.SafeArray;
import com.ms.com.Variant;

import msado15.Command;
import msado15.Connection;
import msado15.Field;
import msado15.Fields;
import msado15.Recordset;
import msado15._Connection;
import msado15._Recordset;

/**
 * Helper methods for working with ADO connections and recordsets.
 */
public class ADODBUtils {
public ADODBUtils() {
	super();
}
/* 'Execute an SQL Command */
public static void execute(_Connection objConn, String strSQL){
	Variant rsAffected = new Variant();
	objConn.Execute(strSQL,rsAffected,0);
}
/* 'Execute an SQL Command with the values in place of its ? marks */
public static void execute(_Connection objConn, String strSQL, String[] astrValues){
	// The values bind to the ? marks in array order, and the SafeArray is zero-based with one
	// element per value. An empty array sends an empty parameter list.
	SafeArray objValues = new SafeArray(Variant.VariantVariant, 0, astrValues.length);
	for (int i = 0; i < astrValues.length; i++) {
		objValues.setVariant(i, new Variant(astrValues[i]));
	}
	Variant objParameters = new Variant();
	objParameters.putSafeArray(objValues);
	Command objCmd = new Command();
	objCmd.putActiveConnection(objConn);
	objCmd.putCommandText(strSQL);
	// The records-affected count written into the first Variant is discarded.
	objCmd.Execute(new Variant(), objParameters, 0);
}
/* 'Open and Connect to a Database */
public static void open(_Connection objConn,String strDSN){
	objConn.Open(strDSN,"","",-1);
}
/* 'Get Field value from ADO recordset */
public static Variant getValue(_Recordset objRS,String strFieldName){
	Fields fields = objRS.getFields();
	Field field = fields.getItem(new Variant(strFieldName));
	return field.getValue();
}
/* 'Test run: reads the site name and time zone from the SCADA_Cfg data source */
public static final void main(String args[]){
	System.out.println("Entering main method...");
	String strSQL = "SELECT * FROM t_SiteCFG ";
	_Recordset rsSiteCFG = new Recordset();
	_Connection objConn = new Connection();
	objConn.Open("DSN=SCADA_Cfg","","",-1);
	// Only the current (first) record of each recordset is read, and neither recordset nor the
	// connection is closed here.
	if (rsSnapshot(rsSiteCFG, strSQL, objConn)) {
		String strSiteName = getValueAsString(rsSiteCFG,"Description");
		System.out.println("strSiteName: '" + strSiteName + "'");
	}
	else {
		System.out.println("Problem creating rsSnapshot.");
	}
	strSQL = "SELECT t_TZs.TZKey, t_TZs.TZDesc FROM t_SiteCFG INNER JOIN t_TZs ON t_SiteCFG.TimeZone = t_TZs.TZKey;";
	_Recordset objRS = new Recordset();
	if (rsSnapshot(objRS, strSQL, objConn)) {
		String strTZ = getValueAsString(objRS,"TZDesc");
		String strTZKey = getValueAsString(objRS,"TZKey");
		System.out.println("strTZ: '" + strTZ + "'");
		System.out.println("strTZKey: '" + strTZKey + "'");
	}
	else {
		System.out.println("Problem creating rsSnapshot second time.");
	}
	System.out.println("Exiting...");
}
/* 'Get Field value from ADO recordset as a string, or "" if it is not a string */
public static String getValueAsString(_Recordset objRS,String strFieldName){
	String strValue = "";
	try {
		// A field whose Variant is not a string, such as null or numeric, throws
		// ClassCastException and yields "". Callers cannot tell that apart from an empty string.
		strValue = getValue(objRS,strFieldName).getString();
	}
	catch (ClassCastException e) {
	}
	return strValue;
}
/* 'Create a Snapshot recordset of the result of an SQL statement (client-side static cursor) */
// 'Returns TRUE if the recordset was opened.
public static boolean rsSnapshot(_Recordset objRS, String strSQL, _Connection objConn){
	boolean blnCreatingSnapshotRSOfSQL = false;
	// The cursor location must be set before Open for it to apply.
	objRS.setCursorLocation(3); // client-side cursor
	objRS.Open(new Variant(strSQL), new Variant(objConn),3,-1,-1); // static cursor
	// State 1 means open. An exception thrown by Open propagates instead of returning false.
	if (objRS.getState() == 1) { // recordset open
		blnCreatingSnapshotRSOfSQL = true;
	}
	return blnCreatingSnapshotRSOfSQL;
}
}
