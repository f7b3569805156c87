package com.dorvelor.scada.tagserver;

import com.ms.com.Variant;
import com.ms.wfc.app.Time;
import com.ms.wfc.util.Value;

import msado15.Connection;
import msado15.Recordset;
import msado15._Connection;
import msado15._Recordset;

/**
 * DateUtils class
 * For converting and formatting date variables for use with SCADA.
 */
public class DateUtils {
	/**
	 * Empty until a lookup succeeds. getTZString treats empty as not yet loaded, so it is read
	 * from the data source only once.
	 */
	private static String strTZ = "";
	private static String strTZKey = "";
public DateUtils() {
	super();
}
private static Time toTime(Variant objUTCVariant) throws TagServerException{
	Time objUTCTime = null;
	// Only a date Variant is accepted. An empty or numeric timestamp throws rather than formatting
	// a wrong time.
	if (objUTCVariant.getvt() == Variant.VariantDate){
		objUTCTime = (Time)Value.toObject(objUTCVariant);
	}
	else {
		throw new TagServerException("Data has Variant type '" + objUTCVariant.getvt() + "' instead of required type 'VariantDate'.");
	}
	return objUTCTime;
}
// 'Set the strTZ module-wide variable from the SCADA_Cfg data source.
public static boolean setTZ_FromCFG() {
	_Connection objConn = new Connection();
	_Recordset objRS = new Recordset();
	boolean blnTZ_LookupResult = false;
	ADODBUtils.open(objConn, "DSN=SCADA_Cfg");
	
	String strSQL = "SELECT t_TZs.TZKey, t_TZs.TZDesc FROM t_SiteCFG INNER JOIN t_TZs ON t_SiteCFG.TimeZone = t_TZs.TZKey;";	
	if (ADODBUtils.rsSnapshot(objRS, strSQL, objConn)) {
		// A TZDesc that is not a string leaves strTZ "" while still returning true, so the next
		// call queries the data source again.
		strTZ = ADODBUtils.getValueAsString(objRS,"TZDesc");
		strTZKey = ADODBUtils.getValueAsString(objRS,"TZKey");
		blnTZ_LookupResult = true;
	}
	// Reached only when open and rsSnapshot did not throw.
	objRS.Close();
	objConn.Close();
	return blnTZ_LookupResult;
}
// 'Create a SCADA time string from a UTC Time.
public static String toString(Time objUTCTime) throws TagServerException{
	String strSCADATimeString = "";
	Time objSCADATime = convertGMTToSysTime(objUTCTime);
	// Gives year-MM-dd HH:mm:ss in the configured SCADA zone, with each part after the year padded
	// to two digits.
	strSCADATimeString = strSCADATimeString + objSCADATime.getYear();
	strSCADATimeString = strSCADATimeString + "-" + datePad(objSCADATime.getMonth());
	strSCADATimeString = strSCADATimeString + "-" + datePad(objSCADATime.getDay());
	strSCADATimeString = strSCADATimeString + " " + datePad(objSCADATime.getHour());
	strSCADATimeString = strSCADATimeString + ":" + datePad(objSCADATime.getMinute());
	strSCADATimeString = strSCADATimeString + ":" + datePad(objSCADATime.getSecond());
	return strSCADATimeString;
}
// '-----------------------------------
// 'Return the strTZ module-wide variable if initialised, otherwise set it.
private static String getTZString(){
	String strTZ = "";
	if (DateUtils.strTZ.length() > 0) {
		strTZ = DateUtils.strTZ;
	}
	else if (setTZ_FromCFG()){
		strTZ = DateUtils.strTZ;
	}
	else {
		// "n/a" is not cached, so every call retries the lookup. It parses to an offset of 0,
		// giving UTC.
		strTZ = "n/a";
	}
	return strTZ;
}
// 'This function is to be used to convert UTC time/date
// 'to SCADA cfg time/date.
// 'This method uses getSCADAGMTOffset_hrs.
private static Time convertGMTToSysTime(Time objUTCTime){
	double dblSCADAOffsetFromGMT = getSCADAGMTOffset_hrs();
	// A 9.5 hour offset gives 570 minutes. The cast truncates any fraction of a minute toward
	// zero.
	return objUTCTime.addMinutes((long)(dblSCADAOffsetFromGMT * 60));
}
// 'Convert a local time to UTC. Based on local system.
private static Time convertLocalToGMTTime(Time objLLTime){
	return objLLTime.toUniversalTime();
}
public static String datePad(int intValue){ // Pads number with 0 if only 1 digit
	String strReturnValue = String.valueOf(intValue);
	// Only one-digit values gain a zero. The year keeps all its digits, and -5 stays "-5".
	if (strReturnValue.length() == 1) {
		strReturnValue = "0" + strReturnValue;
	}
	return strReturnValue;
}
public static String getYYMMDDStr(){
	Time time = new Time();
	return datePad(time.getYear()) + datePad(time.getMonth()) + datePad(time.getDay());
}
public static String toSystemTimeString(Variant objUTCVariant)throws TagServerException {
	Time objUTCTime = toTime(objUTCVariant);
	return toString(objUTCTime);
}

// '-----------------------------------
// 'Return the offset in decimal hours from UTC time that a SCADA system
// 'is set on this computer. Uses getTZString. 
private static double getSCADAGMTOffset_hrs(){
	double dblTZOffset_hrs = 0;
	
	String strSCADA_TZ = getTZString();
	int intLen = strSCADA_TZ.length();
	
	// 'Drop the first three characters and all spaces, then parse the rest as hours.
	strSCADA_TZ = strSCADA_TZ.substring(Math.min(3, intLen), intLen);
	String strPackedSCADA_TZ = "";
	for (int i = 0; i < strSCADA_TZ.length(); i++) {
		char c = strSCADA_TZ.charAt(i);
		if (c != ' ') {
			strPackedSCADA_TZ = strPackedSCADA_TZ + c;
		}
	}
	intLen = strPackedSCADA_TZ.length();
	if (intLen > 1) {
		dblTZOffset_hrs = Double.parseDouble(strPackedSCADA_TZ);
	}
	return dblTZOffset_hrs;
}
// 'Create a SCADA time string for the current time.
public static String getCurrentTime() throws TagServerException{
	Time objCurrentTime = new Time();
	// toString adds the SCADA offset back, so the result is in the configured zone, not this
	// machine's.
	Time objUTCTime = convertLocalToGMTTime(objCurrentTime);
	return toString(objUTCTime);
}
}
