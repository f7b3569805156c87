package com.dorvelor.scada.tagserver;

import java.rmi.Remote;

/**
 * Remote methods for the tag server
 */
public interface TagServer extends Remote {
	public boolean saveTagFile(String strTagFileLoc) throws java.rmi.RemoteException;
	public void restartService(String strServiceName) throws java.rmi.RemoteException;
	public TagBean doTagRead(String strDSN) throws java.rmi.RemoteException;
	public String getInitialisationError(String strDSN) throws java.rmi.RemoteException;
	public void disconnect(String strDSN) throws java.rmi.RemoteException;
	public int saveCFG_Info(String strSiteName, String strDSN, String strUser, String[] aCFGInfoArray, String strOPCServerName, boolean blnDesignMode) throws java.rmi.RemoteException;
	public String[][] getTagInfo(String strDSN) throws java.rmi.RemoteException;
	public String[] getCFG_InfoArray(int[] aCFGIndexArray) throws java.rmi.RemoteException;
	public boolean updateCFG_Info(int intUpdateIndex, String strUpdateValue, String strDSN, String strFieldName) throws java.rmi.RemoteException;
	public String connect(int intConnectMode, String strDNSorTagFileLoc, String strOPCServerName, int intUpdateRateMs, String strStartupArg) throws java.rmi.RemoteException;
}
