/*
 * RMI remote interface of the tag server, in which every call can fail with RemoteException. Most
 * methods are keyed by a group name, while the configuration methods save, fetch or update records
 * by plot id.
 */
package com.dorvelor.scada.tagserver;

import java.rmi.Remote;

/**
 * Remote methods for the tag server
 */
public interface TagServer extends Remote {
	public boolean saveTagFile(String strTagFileName) throws java.rmi.RemoteException;
	public void restartService(String strMessage) throws java.rmi.RemoteException;
	/**
	 * The returned TagBean crosses the RMI boundary by serialization, which its Serializable
	 * declaration allows.
	 */
	public TagBean doTagRead(String strGroupName) throws java.rmi.RemoteException;
	public String getInitialisationError(String strGroupName) throws java.rmi.RemoteException;
	public void disconnect(String strGroupName) throws java.rmi.RemoteException;
	public int saveCFG_Info(String strPageID, String strUser, String strTitle, String[] arrOPCs, String objCFG, boolean blnIsPortfolio) throws java.rmi.RemoteException;
	public String[][] getTagInfo(String strGroupName) throws java.rmi.RemoteException;
	public String[] getCFG_InfoArray(int[] aintPlotID) throws java.rmi.RemoteException;
	public boolean updateCFG_Info(int intPlotID, String strUser, String strTitle, String objCFG) throws java.rmi.RemoteException;
	public String connect(int initOption, String strOPCServerName, String strServerName, int noOfTags, String strTagInfo) throws java.rmi.RemoteException;
}
