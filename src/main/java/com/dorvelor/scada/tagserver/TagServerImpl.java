package com.dorvelor.scada.tagserver;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.ms.util.SystemVersionManager;

import telnelio.OPCTagFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import msado15.Connection;
import msado15.Recordset;
import msado15._Connection;
import msado15._Recordset;

/**
 * Tag Server RMI implementation.
 * This class provides a server program that can be remotely accessed via RMI to 
 * retrieve data from an OPC server.
 * If compiled on a microsoft JVM (ie under Windows), then an attempt will be made
 * to call methods specific to the microsoft JVM without requiring a direct
 * reference. This means that the class can be compiled including a direct reference
 * on a machine running a Microsoft JVM and then run later under other OS's/JVM's.
 */
public class TagServerImpl extends UnicastRemoteObject implements TagServer, Unreferenced{
	
	/** The version string of this class. */
	private static final String VERSION_STRING = "v1.7.0";
	
	/** Contains a list of clients connected to this server.
	 * This is used to assign an id to new clients and so avoid clashes in group names. */
	private static Hashtable allClientHosts = new Hashtable();
	
//CONSTANTS ---------------------------------------------------------------------------------
	
	
	
	private static final String LOG_PATH = "reports" + File.separatorChar + "logs" + File.separatorChar + "Tagserver";
	private static final String LOG_EXT = ".log";
	
	private static final String TAG_PATH = LOG_PATH + File.separatorChar + "Tags";
	
	private static final String SAVED_TAG_PATH = TAG_PATH + File.separatorChar + "Saved";
	
//CONSTANTS ---------------------------------------------------------------------------------
	// TODO: can these 'PARAM_' strings be moved to the config DB?
	/** Parameter string for verbose command line flag. */
	private static final String PARAM_VERBOSE = "-verbose";
	/** Parameter string for debug command line flag. */
	private static final String PARAM_DEBUG = "-debug";
	
	/** Index in the CSV string with TAG FILES for the corresponding record in the OPC information file. */
	private static final int OPC_INFO_STRING_CSV_OFFSET_TAGFILENAME = 3;
	
	/** Singleton instance of this class. */
	private static TagServerImpl obj = null;
	
	/** PrintWriter log file. */
	private static PrintWriter logFile = null;
	
	/** String representation of current date. */
	private static String dateString = null;
	
	/** RMI host ID from database. */
	private static String strRMIHostID;
	/** RMI bind name from database. */
	private static String strRMIBindName;
  	/** RMI port from database. */
	private static int numRMIPort;
	/** RMI export port*/
	private static int numRMIExportPort;
	
	/** Program Parameter String. */
	private static String strParameters;

  	/**
  	 * Passed to OPCConnectionManager when an instance is built; the shown code only ever sets it
  	 * to true.
  	 */
  	private static boolean blnGroupRead = true;
  	
  	/** The OPC database data directory*/
	private static String strDataDir_FS = ".";

	/** Verbose flag. */
	private static boolean verbose = false;
	
	/** Debug flag. */
	public static boolean debug = false;
	
	/** The OPC Connection poll interval in ms, from t_ProgTagServer.PollInterval_ms. */
	private static long intPollInterval_ms = 2000;
	
	/** The maximum number of groups, from t_ProgTagServer.MaxNoOfGroups. */
	private static long intMaxNoOfGroups = 10;

	private static boolean blnCFG_DB_IsJet = false;
	/**
	 * Wraps date literals in SQL; readConfigDB switches it to "#" when the configuration database
	 * is Jet.
	 */
	private static String strDateDelim = "'";

	/** Manages the OPC group connections and result polling. */
	private OPCConnectionManager opcConnectionManager = new OPCConnectionManager(blnGroupRead);

	/** Flag to be set when server should be stopped. */
	private static boolean stopFlag = false;

	
	/**
	 * Takes a filename and copies the corresponding tag file into the saved tag directory
	 * @param 	strTagFileName - tagfile name
	 * @return  copy successful or not
	 */
	public boolean saveTagFile(String strTagFileName) throws RemoteException {
	
		String strDestFile;                                                         
		String strSourceFile;                               
		OPCTagFileUtils oGHMiscUtils = new OPCTagFileUtils();
		
		//Validate the tag file info
		
		strTagFileName = oGHMiscUtils.CheckTagFileID(strTagFileName);
		
		// CheckTagFileID returns an empty string for an invalid or expired ID, so nothing is
		// copied in that case.
		if (strTagFileName.length() == 0){
			throw new RemoteException("Invalid or expired tag file.");
		} else {
			File path = new File(strDataDir_FS + File.separatorChar + SAVED_TAG_PATH);
			if (!path.exists()){
				path.mkdirs();
			}
			strSourceFile = strDataDir_FS + File.separatorChar + TAG_PATH + File.separatorChar + strTagFileName;
			strDestFile = strDataDir_FS + File.separatorChar + SAVED_TAG_PATH + File.separatorChar + strTagFileName ;
			
            try {
                // Any IOException, such as a missing source file, is reported as false rather than
                // thrown to the client.
                copyFile(new File(strSourceFile), new File(strDestFile));
                return true;
				
			} catch (IOException ioe){
				return false;
			}
		}
	}

	// TODO: can this method be simplified?

	/** Checks log file is open, if not creates a new one in the specified directory.
	* @return a boolean value indicating whether the log file is 'open' or not.
	*/
	private static boolean checkLogFile(){
		String newDateString = DateUtils.getYYMMDDStr();
		
		// dateString is null only while logFile is null, so the short-circuit keeps equals from
		// running on null; a change of date starts a new file.
		if (logFile == null || !dateString.equals(newDateString)){
			dateString = newDateString;
			
			if ( logFile != null ){
				// Close file.
				logFile.close();
			}
			
			// Find valid filename.
			File path = new File(strDataDir_FS + File.separatorChar + LOG_PATH);
			
			if (!path.exists()){
				path.mkdirs();
			}
			
			File file = new File(path, dateString + LOG_EXT);
			int count = 0;
			// Never reuses an existing file: a counter from DateUtils.datePad is added until the
			// name is free.
			while ( file.exists() ){
				count ++;
				file = new File(path, dateString + DateUtils.datePad(count) + LOG_EXT);
			}
			
			// Open file.
			try {
				FileWriter fileWriter = new FileWriter(file);
				// Autoflush makes every println reach the file, so lines are not lost when
				// System.exit runs.
				logFile = new PrintWriter(fileWriter, true);
				return true;
			}
			catch(IOException ioe){
				System.out.println("ERROR - Unable to open " + file.toString() + ".");
				if (logFile != null){
					printStackTrace(ioe);
				}
				return false;
			}
		}
		return true;
	}
	
	/** Stop the server. */
	public void stop(){
		// Only sets the flag; main notices it after its current sleep.
		println("Requesting Stop...");
		stopFlag=true;

		// Stop polling thread
		opcConnectionManager.stopPollingResults();
	}
	
    /** Return a unique name in the form <Client host name> (<No>) for each new client.
	 * A counter is incremented for each new client connected with the same host name. 
	 * Used to append a unique number to multiple groups from the same host to avoid
	 * duplicate group names.
	 * @return the unique group name for the next new client.
	 */
	private synchronized String getUniqueGroupName()
	{
		// find host name
		String strRawClientHost = "<unknown>"; 
		try {
			// Throws when not called from inside a remote call, leaving "<unknown>" as the host
			// key.
			strRawClientHost = RemoteServer.getClientHost();
		} catch (ServerNotActiveException snae) {

		}
		// find how many found previously
		Integer hostCount = new Integer(0);
		if (allClientHosts.containsKey(strRawClientHost)) {
			hostCount = (Integer) allClientHosts.get(strRawClientHost);
		}
		// increment and store the host name and number found
		hostCount = new Integer(hostCount.intValue() + 1);
		allClientHosts.put(strRawClientHost, hostCount);
		TagServerImpl.println("Devtest TagServerImpl.main(...) allClientHosts.size() = " + allClientHosts.size());
		
		// Counts per host only grow, so the second connect from one host gets "<host> (2)" even if
		// the first has disconnected.
		return strRawClientHost + " (" + hostCount + ")";
		
	}	
	
	/** Forcibly close this application from a remote source.
	* This action can cause errors, so its use should be limited to
	* trouble shooting.
	*/
	public void restartService(String strMessage) throws RemoteException {
		
		println("Requesting restart at " + new Date() +
				" (" + strMessage + ")...");
		// Ends the JVM at once with status 0; stop() is not called first.
		System.exit(0);
	}
	
	/** Output a blank line.
	* Sends a blank line to System.out and the current log file.
	* If verbose mode is off the System.out line will not be generated.
	*/
	public static void println() {
		println("");
	}
	
	/** Output a string.
	* Sends a line of text to System.out and the current log file.
	* If verbose mode is off the System.out line will not be generated.
	* @param str the text to output to the log file.
	*/
	public static void println(String str){
		// verbose controls only the console copy; the log file is always written when it can be
		// opened.
		if (verbose){
			System.out.println(str);
		}
		if (checkLogFile()){
			logFile.println(str);
		}
	}
	
	/** Output a stacktrace.
	* Sends a stack trace out to System.out and the current log file.
	* @param t the throwable to perform the stack trace on.
	*/
	public static void printStackTrace(Throwable t){
		// The console trace is printed even when verbose is off.
		t.printStackTrace();
		if (checkLogFile()){
			t.printStackTrace(logFile);
		}
	}

	private void copyFile(File src, File dst) throws IOException
	{
		FileInputStream in = new FileInputStream(src);
		// FileOutputStream truncates an existing destination, so saving the same tag file again
		// replaces the earlier copy.
		FileOutputStream out = new FileOutputStream(dst);
		
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		// read returns -1 at end of stream, which ends the loop.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/** Doubles single quotes so that a value can be placed inside a quoted SQL literal. */
	private static String quoteSQL(String str) {
		if (str == null) {
			return null;
		}
		// Example: it's becomes it''s. A null is returned as is, and string concatenation then
		// writes the text null into the SQL.
		return str.replace("'", "''");
	}

	/**
	 * TagServerImpl constructor.
	 */
	public TagServerImpl() throws RemoteException {
		super();
	}
	
	/**
	 * <p>Gets a current tag reading from the connected OPCServer.</p>
	 * @param strGroupName the group name to retrieve data from.
	 * @return a TagBean containing all data for the currently connected OPC server. 
	 */
	public TagBean doTagRead(String strGroupName) throws RemoteException {
		TagBean tagBean = new TagBean();
		try {
			tagBean = opcConnectionManager.getResults(strGroupName);
		} catch (TagServerException tse) {
			// Only the message reaches the client; the stack trace is not kept.
			throw new RemoteException(tse.getMessage());
		}
		return tagBean;
	}
	
	/** Get any saved initialisation messages for a group.
	** @param strGroupName the name of the group for which to check for initialisation error.
	** @return the connection error information for the group.
	*/
	public String getInitialisationError(String strGroupName) throws RemoteException {
		return opcConnectionManager.getConnectionError(strGroupName);
	}

	/**
	 * <p>Test whether the server should be stopped.</p>
	 * @return boolean value of the 'stop' flag which is set by the 'stop()' method.
	 */
	private boolean testForStop(){
		return stopFlag;
	}

	/** Remove group connection. */
	public void disconnect(String strGroupName) throws RemoteException {
		opcConnectionManager.disconnect(strGroupName);
	}
	
	/** Send default print string when debug is on. */
	public static void debugMsgLn(){
		debugMsgLn("");
	}
	
	/** Send print string when debug is on.
	* @param str the debug string to print.
	*/
	public static void debugMsgLn(String str){
		if (debug) {
			println(str);
		}
	}
	
	/**
	 * Starts the server. Accepts the optional '-verbose' and '-debug' flags.
	 */	
	public static void main(String[] args) {
		try {
			for (int i=0; i < args.length; i++){
				if (args[i].equals(PARAM_VERBOSE)){
					verbose = true;
				}
				
				if (args[i].equals(PARAM_DEBUG)){
					debug = true;
				}
			}

			// Attempt to print the VM build number
			String strBuild = "";
			try {
				// Try to catch instance where a Microsoft VM is being used
				if (Class.forName("com.ms.util.SystemVersionManager") != null) {
					strBuild = " (build " + SystemVersionManager.getVMVersion().getProperty("BuildIncrement") + ")";
				}
			} catch (Throwable t) {
				// Just don't print build number
			}
				
			// Read configuration database
			System.out.println("Reading configuration database...");
			readConfigDB();
			
			println("Using JVM "  + System.getProperty("java.version") +
				" from " + System.getProperty("java.vendor") + strBuild);

			// Print out client codebase
			println("RMI codebase: '" + System.getProperty("java.rmi.server.codebase") + "'");						

			// Print startup message
			println();
			println("------------------------------------------------");
            println("Example Windfarm SCADA Java Interface Server " + VERSION_STRING);
			println("------------------------------------------------");
			println("Starting at " + new Date() + "...");           

			String strHostName = null;      
			String strRMIBindURL = null;
			
			// Use the local address unless a host ID is set in the configuration database
			strHostName = InetAddress.getLocalHost().getHostAddress();    
			// An empty RMI_HostID means the local address is used.
			if (strRMIHostID.length() > 0){
				strHostName = strRMIHostID;
			}
			strRMIBindURL = "//" + strHostName + ":" + numRMIPort +  "/" + strRMIBindName;

			// Assign a security manager, 
			// in the absence of which only a fixed number of classes
			// may be downloaded from the server.
			try {
				if (System.getSecurityManager() == null) {
					System.setSecurityManager(new RMISecurityManager());
				}
			} catch (Exception e) {
				// Print out security exception
				printStackTrace(e);
			}
			// Try to elevate permissions if running Microsoft VM and RMI Stubs may not have been verified.
			try {
				if (Class.forName("com.ms.security.PolicyEngine") != null) {
					println("...asserting SYSTEM permissions...");
					PolicyEngine.assertPermission(PermissionID.SYSTEM);
				}
			} catch (Throwable t) {
				println("ERROR - Unable to set MS security permissions (" + t.getClass().getName() + ").");
			}
	
			Properties currentProperties = null;
			
			// Set the RMI host ID system property to the IP address of the RMI server.
		    // NOTE This could fail if the server computer has two ethernet connections, as the host may have the wrong IP address.
			currentProperties = System.getProperties();
			// Stubs exported after this carry this host name, so it has to be set before the
			// server object is created.
			currentProperties.put("java.rmi.server.hostname",
								  strHostName);
			System.setProperties(currentProperties);
	
			// create the fixedPortRMISocketFactory and tell the RMI stuff to get
			// all 'server' sockets using it.
			println("...creating fixedPortRMISocketFactory on port " + numRMIExportPort + "...");
			FixedPortRMISocketFactory fixedPortRMISocketFactory = new FixedPortRMISocketFactory(numRMIExportPort);
			// Must precede registry creation and export so server sockets use the fixed export
			// port; RMISocketFactory accepts this setting only once per JVM.
			RMISocketFactory.setSocketFactory(fixedPortRMISocketFactory);
			
			// obtain a reference to the RMI registry
			println("...getting RMI registry on port " + numRMIPort + "...");
			Registry objRegistry = LocateRegistry.getRegistry(strHostName, numRMIPort);
			
			// test if registry was actually located			
			try {
				// getRegistry does not contact the registry, so list() is the probe that shows
				// whether one is running.
				objRegistry.list();
			} catch (RemoteException re) {
				// if not, create one on the configured port
				println("...not found, creating new RMI registry on port " + numRMIPort + "...");
				objRegistry = LocateRegistry.createRegistry(numRMIPort);
			}

			// Create server object.
			println("...creating TagServerImpl...");
			// Built after readConfigDB because the opcConnectionManager field initialiser reads
			// blnGroupRead.
			obj = new TagServerImpl();
									  
			// Start polling for OPC results
			println("...spawning OPC Result polling thread ..." );
			obj.opcConnectionManager.startPollingResults(intPollInterval_ms);

			// Bind object and give it the server name
			try {
				println("...binding server name to " + strRMIBindURL + " on port " + numRMIExportPort + "...");
				// rebind replaces any object already bound under this name.
				Naming.rebind(strRMIBindURL,obj);
			
				println("READY");
				println();
				
				// Loop until a stop is requested, keeping the
				// object 'obj' from being freed by the garbage collector.
				while( ! obj.testForStop() ){
					try{
						// Sleep and free up resources
						Thread.sleep(20000);
						Thread.yield();
						System.gc();
					} catch (InterruptedException ie){
						// No problems
					}
				}
				// Reached once stop() has set stopFlag; the flag is only checked after each
				// 20-second sleep.
				println("Exiting TagServerImpl");
			} catch(RemoteException re) {
				println("Could not bind to " + strHostName);
				printStackTrace(re);
			}
					
		// Print stuff if an error occurred
		} catch(Throwable t){
			println("ERROR: " + t.getMessage());
			printStackTrace(t);
		}
		println("Done.");
		// Exits with status 0 whether startup succeeded or failed.
		System.exit(0);
	}

	/**
	 * <p>Implements the 'Unreferenced' interface.</p>
	 */
	public void unreferenced(){
		// Only logs; the loop in main keeps obj reachable, so this does not end the server.
		println(new Date() + " - Object " + getClass().getName() +
		" is unreferenced...");
	}


	/**
	 * Saves a plot configuration and its applets to t_SavedPlots and t_SavedPlotApps.
	 * @return the ID of the saved plot, or -1 on database error.
	 */
	public int saveCFG_Info(String strPageID, String strUser, String strTitle, String[] arrOPCs, String objCFG, boolean blnIsPortfolio) throws RemoteException {

		String strSQL;
		String strDate;
		int intPlotID = -1;
		int intApplet;
		
		_Connection objConn = new Connection();
		_Recordset objRS = new Recordset();
		
		StringTokenizer oStringTokenizer;
		
		int iTokenIndex;
		
		try {
			ADODBUtils.open(objConn, "DSN=SCADA_PC_Cfg");
			
			String strIsPortFolio;
			if (blnIsPortfolio) {
				strIsPortFolio = "1";
			} else {
				strIsPortFolio = "0";
			}
			
			// Created and updated times use one value, so the lookup below can match CreatedDate
			// exactly.
			strDate = strDateDelim + DateUtils.getCurrentTime() + strDateDelim;
			
			// Insert a row into t_SavedPlots
			strSQL = "INSERT INTO t_SavedPlots ( " +
			"PageID, Title, CFG_Info, isPortFolio, isAllUsers, CreatedBy, CreatedDate, UpdatedBy, UpdatedDate ) " +
			"SELECT " +
			"'" + quoteSQL(strPageID) + "', " +
			"'" + quoteSQL(strTitle) + "', " +
			"'" + quoteSQL(objCFG) + "', " +
			"'" + strIsPortFolio + "', " +
			"'0', " +
			"'" + quoteSQL(strUser) + "', " +
			 strDate + ", " +
			"'" + quoteSQL(strUser) + "', " +
			 strDate;
			 
			 println (strSQL);
			 ADODBUtils.execute(objConn, strSQL);
			 
			// Get unique ID of newly inserted row
			strSQL = "SELECT * FROM t_SavedPlots " +
			"WHERE CreatedBy='" + quoteSQL(strUser) + "' AND " +
			"CreatedDate=" + strDate;
			println (strSQL);
			ADODBUtils.rsSnapshot(objRS, strSQL, objConn);
			// The new row is found by creator and creation time, so this takes the PlotID of the
			// first row sharing both.
			intPlotID = ADODBUtils.getValue(objRS, "PlotID").getInt();
			
			for (intApplet=0; intApplet < arrOPCs.length; intApplet++){
				
				// StringTokenizer skips empty fields, so the index counts only non-empty values
				// between commas.
				oStringTokenizer = new StringTokenizer(arrOPCs[intApplet], ",", false);
				iTokenIndex = 0;
				String strModifiedOPCString = "";
				while (oStringTokenizer.hasMoreTokens()) {
					String strNextToken = oStringTokenizer.nextToken();
					// Need to determine the correct tag file name from the Tag file Encrytion Key
					// The Tag File name is embedded in the string as the fourth substring
					
					if (iTokenIndex == OPC_INFO_STRING_CSV_OFFSET_TAGFILENAME) {
						// Replace the tag file ID with the real tag file name
									
						OPCTagFileUtils oGHMiscUtils = new OPCTagFileUtils();
						
						String strEncryptedTagFileName = strNextToken;
						// The fourth value holds a tag file ID and is replaced by the file name;
						// an empty result aborts the save.
						strNextToken = oGHMiscUtils.CheckTagFileID(strEncryptedTagFileName);
						
						if (strNextToken.length() == 0){
							objConn.Close();
							throw new RemoteException("Invalid or expired tag file: " + strEncryptedTagFileName);
						}
					}
					
					if (strModifiedOPCString.length() > 0) {
						strModifiedOPCString = strModifiedOPCString + "," ;
					}

					// Add the token, or the tag file name in place of its ID
					strModifiedOPCString = strModifiedOPCString + strNextToken ;
					iTokenIndex = iTokenIndex + 1;

				}
				arrOPCs[intApplet] = strModifiedOPCString;
				// The applet's string holds SQL literals: pass their values as parameters
				String[] astrValues = strModifiedOPCString.split(",");
				for (int i = 0; i < astrValues.length; i++) {
					// Trims, strips one pair of surrounding single quotes and undoubles quotes;
					// example: 'a''b' becomes a'b.
					astrValues[i] = astrValues[i].trim().replaceAll("^'(.*)'$", "$1").replace("''", "'");
				}

				// Insert a row into t_SavedPlotApps for the corresponding arrOPCs element
				strSQL = "INSERT INTO t_SavedPlotApps ( " +
				"PlotID, ServerURL, RMI_Port, RMI_BindName, TagFileName, NoOfTags, LoadOrder ) " +
				"SELECT " +
				intPlotID + ", ?, ?, ?, ?, ?, " +
				intApplet;
				println (strSQL + " " + arrOPCs[intApplet]);
				// Placeholders take astrValues in order: ServerURL, RMI_Port, RMI_BindName,
				// TagFileName, NoOfTags; LoadOrder is the zero-based position in arrOPCs.
				ADODBUtils.execute(objConn, strSQL, astrValues);
			}
		
			// Close connections

			objRS.Close();
			objConn.Close();
		
			return intPlotID;		  	
			}	
   catch(TagServerException te) {
   		printStackTrace(te);
   	}
  // Reached only after a TagServerException; intPlotID is -1 if the failure came before the ID was
  // read.
  return intPlotID;
	}

	/** Returns the tag information for a group.
	* @param strGroupName the group name to get the tag information for.
	* @return two dimensional array of strings containing the tag information.
	*/
	public String[][] getTagInfo(String strGroupName) throws RemoteException {
		return opcConnectionManager.getTagInfo(strGroupName);
	}	

	/**
	 * Read parameters from configuration database.
	 * @throws TagServerException if unable to read from database.
	 */
	private static void readConfigDB() throws TagServerException {
		String strSQL;

    		// Read timezone information from the configuration database
    	if (!DateUtils.setTZ_FromCFG()) {
	       	throw new TagServerException("Unable to read timezone from configuration database.");
		}

		// Create database connection
//		SCADA site DB
		_Connection objConn = new Connection();
		_Recordset objRS = new Recordset();
	    
		// The site database decides only the date delimiter; the remaining settings come from
		// SCADA_PC_Cfg.
		ADODBUtils.open(objConn, "DSN=SCADA_Cfg");
		    
		// Query SCADA site configuration database
    	strSQL = "SELECT "+
			" d.IsJet " +
			"FROM t_SiteCFG s " +
			"LEFT JOIN t_DB_Types d ON s.CFG_DB_TypeID = d.DB_TypeID;";
 
		if (ADODBUtils.rsSnapshot(objRS, strSQL, objConn) == false) {
       		throw new TagServerException("Unable to read parameters from Site configuration database.");
		} else {
	     	// Read parameters
	     	blnCFG_DB_IsJet = ADODBUtils.getValue(objRS, "IsJet").getBoolean();
          	if (blnCFG_DB_IsJet) {
          		// Jet wraps date literals in #, others in single quotes.
          		strDateDelim = "#";
          		println ("Cfg DB is Jet.");
          	} else {
          		println ("Cfg DB is non-Jet.");
          	}
			objRS.Close();
			objConn.Close();
			
			// Database connection
			ADODBUtils.open(objConn, "DSN=SCADA_PC_Cfg");
		
			// t_Instance
			strSQL = "SELECT  * FROM t_Instance;";
			if ( ADODBUtils.rsSnapshot(objRS, strSQL, objConn) == false) {
        		throw new TagServerException("Unable to read RMI parameters from PC configuration database.");
			} else {
        		// Only the first row of t_Instance is read; the log, tag and saved tag paths are
        		// built under this directory.
        		strDataDir_FS = ADODBUtils.getValue(objRS, "DataDir_FS").getString();
				objRS.Close();
				objConn.Close();
				
				// Database connection
				ADODBUtils.open(objConn, "DSN=SCADA_PC_Cfg");
			
				// t_ProgTagServer
				strSQL = "SELECT  * FROM t_ProgTagServer;";
				if ( ADODBUtils.rsSnapshot(objRS, strSQL, objConn) == false) {
        			throw new TagServerException("Unable to read RMI parameters from PC configuration database.");
				} else {
        			// Read parameters
        			strRMIBindName = ADODBUtils.getValueAsString(objRS, "RMI_BindName");
	        		// Only the first row of t_ProgTagServer is used.
	        		numRMIPort = ADODBUtils.getValue(objRS, "RMI_Port").getInt();
	        		numRMIExportPort = ADODBUtils.getValue(objRS, "RMI_ExportPort").getInt();
			        strRMIHostID = ADODBUtils.getValueAsString(objRS, "RMI_HostID");
        			intPollInterval_ms = ADODBUtils.getValue(objRS, "PollInterval_ms").getInt();
        			intMaxNoOfGroups = ADODBUtils.getValue(objRS, "MaxNoOfGroups").getInt();
        			strParameters = ADODBUtils.getValueAsString(objRS, "ParameterStr");
        			// A ParameterStr containing "Group" turns group reads on; its absence leaves
        			// the current value.
        			if (strParameters.indexOf("Group") >= 0) {
						blnGroupRead = true;
					}

					objRS.Close();
					objConn.Close();

				}
     		}

		}
	}

	/** Reads the saved CFG_Info strings from t_SavedPlots.
	 * @param aintPlotID the plot ids
	 * @return a array of CFG_Info strings
	 */
	public String[] getCFG_InfoArray(int[] aintPlotID) throws RemoteException {

		String strSQL;
		  
		// database
		_Connection objConn = new Connection();
		_Recordset objRS = new Recordset();
		ADODBUtils.open(objConn, "DSN=SCADA_PC_Cfg");
		
		// Retrieve the CFG string from t_SavedPlots
		String[] astrCFG_Info = new String[aintPlotID.length];

		// Results follow the order of aintPlotID; each entry starts as "".
		for (int i = 0; i < aintPlotID.length; i++) {
			astrCFG_Info[i] = "";
			strSQL = "Select * from t_SavedPlots WHERE PlotID=" +
			aintPlotID[i];
			
			println (strSQL);
			ADODBUtils.rsSnapshot(objRS, strSQL, objConn);
			astrCFG_Info[i] = ADODBUtils.getValue(objRS, "CFG_Info").getString();
		}
		objRS.Close();
		objConn.Close();
		
		return astrCFG_Info;
	}

	/**
	 * Updates the title and configuration of a saved plot.
	 * @return true if the update was executed.
	 */
	public boolean updateCFG_Info(int intPlotID, String strUser, String strTitle, String objCFG) throws RemoteException {

		String strSQL;
		String strDate;
		boolean blnSuccess = false;
		_Connection objConn = new Connection();
		
		try {
			ADODBUtils.open(objConn, "DSN=SCADA_PC_Cfg");
			
			strDate = strDateDelim + DateUtils.getCurrentTime() + strDateDelim;
			//  Update t_SavedPlots
			strSQL = "UPDATE t_SavedPlots SET " +
			"Title = '" + quoteSQL(strTitle) + "', " +
			"CFG_Info = '" + quoteSQL(objCFG) + "', " +
			"UpdatedBy = '" + quoteSQL(strUser) + "', " +
			"UpdatedDate = " + strDate + " " +
			
			"WHERE PlotID=" + intPlotID;
			 
			println(strSQL);
			ADODBUtils.execute(objConn, strSQL);
			objConn.Close();
			// true means the UPDATE ran without error, not that a row with this PlotID existed.
			blnSuccess = true;
		}
		catch(TagServerException te ){
			printStackTrace(te);
		}
		return blnSuccess;		  	
	}

	/**
	 * Returns the maximum allowable number of OPC groups.
	 * This value is read from the t_ProgTagServer.MaxNoOfGroups parameter.
	 */
	public static long GetMaxNoOfGroups(){
		return intMaxNoOfGroups;
	}

	/**
	 * Create a new OPC connection and add it to the pool.
	 * @param initOption an integer of 1 or 2 to specify which data to initialise from
	 * @param strOPCServerName name of the OPC server if option 1 is being used
	 * @param strServerName name of the server if option 1 is being used
	 * @param noOfTags the number of tags
	 * @param strTagInfo tag file ID; for option 1 it holds the list of tags
	 * @return the group name of the configuration.
	 */
	public String connect(int initOption, String strOPCServerName,
					   String strServerName, int noOfTags,
					   String strTagInfo)
	throws RemoteException {

		OPCTagFileUtils oGHMiscUtils = new OPCTagFileUtils();
		// Validate the tag file info
		strTagInfo = oGHMiscUtils.CheckTagFileID(strTagInfo);
		// Both options pass strTagInfo through CheckTagFileID, and an empty result rejects the
		// call before any file or server is touched.
		if (strTagInfo.length() == 0){
			throw new RemoteException("Invalid or expired tag file.");
		}
		
		String strSelectedOPCServerName;
		String strSelectedTagInfo;
		String strTagLabels; 
		String strTagUnits;
		String strSysNames;
		String strTagFormats;
		String strTagScales;
		String strTagOffsets;
	
		switch (initOption) {
			case Tag.INIT_STR_AS_TAG:
				// TagPicker only
				strSelectedOPCServerName = strOPCServerName;
				strSelectedTagInfo = strTagInfo;
			
				strTagLabels = "";
				strTagUnits = "";
				strSysNames = "";
				strTagFormats = "";
				strTagScales = "";
				strTagOffsets = "";
				break;
			case Tag.INIT_STR_AS_FILE:
				// saved
				// Read the info off the disk
				String strFileName = strDataDir_FS + File.separatorChar + TAG_PATH + File.separatorChar + strTagInfo;
				FileReader tagFileReader;
				try {
					// The file name is the checked value under the tag directory.
					tagFileReader = new FileReader(strFileName);
				} catch(FileNotFoundException fnfe) {
					throw new RemoteException("File not found. " + fnfe.getMessage());
				}

				try {
					LineNumberReader tagFileLineNumberReader = new LineNumberReader(tagFileReader);
					// A tag file holds nine lines in this order; the first replaces the
					// strServerName argument. A file with fewer lines leaves nulls, and the
					// tokenizers below then throw NullPointerException.
					strServerName = tagFileLineNumberReader.readLine();
					strSelectedOPCServerName = tagFileLineNumberReader.readLine();
					strSelectedTagInfo = tagFileLineNumberReader.readLine();
					strTagLabels = tagFileLineNumberReader.readLine();
					strTagUnits = tagFileLineNumberReader.readLine();
					strSysNames = tagFileLineNumberReader.readLine();
					strTagFormats = tagFileLineNumberReader.readLine();
					strTagScales = tagFileLineNumberReader.readLine();
					strTagOffsets = tagFileLineNumberReader.readLine();
					tagFileLineNumberReader.close();
				} catch (IOException ioe) {
					throw new RemoteException("IO Exception. " + ioe.getMessage());
				}
				break;
			default:
				throw new RemoteException("Unrecognised initialisation option");
		}
		
		// noOfTags must be at least the number of entries in the tag list; unused slots stay null.
		String[]  astrTagNameList = new String[noOfTags];
		TagCfg[]	 aTagCfgList = new TagCfg[noOfTags];
		String[][] aTagInfo = new String[noOfTags][TagInfo.TAG_ELEMENTS];
		String strTagPlusField;
		String strTagFieldName;
		StringTokenizer tagTokenizer = new StringTokenizer(strSelectedTagInfo, Tag.TAG_SEPARATOR);
		StringTokenizer labelTokenizer = new StringTokenizer(strTagLabels, ",");
		StringTokenizer unitsTokenizer = new StringTokenizer(strTagUnits, ",");
		StringTokenizer sysnameTokenizer = new StringTokenizer(strSysNames, ",");
		StringTokenizer formatTokenizer = new StringTokenizer(strTagFormats, ",");
		StringTokenizer scaleTokenizer = new StringTokenizer(strTagScales, ",");
		StringTokenizer offsetTokenizer = new StringTokenizer(strTagOffsets, ",");

		int i = 0;
		while (tagTokenizer.hasMoreTokens()) {
			// For each element in the comma separated list
			strTagPlusField = tagTokenizer.nextToken();
			// The separator must be neither first nor last, so both tag name and field name are
			// non-empty.
			int cutPoint = strTagPlusField.indexOf(Tag.TAG_FIELD_SEPARATOR);
			// Check that separator is present
			if ((cutPoint <= 0) | (cutPoint >= strTagPlusField.length() - 1)) {
				// Error if format is bad
				throw new RemoteException("Bad format for tag '" + strTagPlusField +
										  "'. Tag must be in the format 'tagname" + 
										  Tag.TAG_FIELD_SEPARATOR + "field'.");
			} else {
				// Extract info
				astrTagNameList[i] = strTagPlusField.substring(0, cutPoint);
				strTagFieldName = strTagPlusField.substring(cutPoint + 1,
															strTagPlusField.length());
			}
	
			aTagCfgList[i] = new TagCfg();
			
			// Only FIELD_VALUE and FIELD_TIMESTAMP set a type; any other field leaves
			// INDEX_INVALID and is rejected below.
			if (strTagFieldName.equals(Tag.FIELD_VALUE)) {
				aTagCfgList[i].intTagType = Tag.INDEX_VALUE;
			}
			if (strTagFieldName.equals(Tag.FIELD_TIMESTAMP)) {
				aTagCfgList[i].intTagType = Tag.INDEX_TIMESTAMP;
			}
			
			// Ensure the correct tagfield has been supplied
			if (aTagCfgList[i].intTagType == Tag.INDEX_INVALID) {
					throw new RemoteException("Specified field '" + strTagFieldName +
					"' is not valid for tag '" + astrTagNameList[i] + "'." +
					"\nFields must be either " + 
					Tag.FIELD_VALUE +
					" or " +
					Tag.FIELD_TIMESTAMP +
					".");
			}
			
			// Picker tags get labels "Signal 1", "Signal 2" and so on, format "0" and identity
			// scaling; isNumeric stays false.
			switch (initOption) {
				case Tag.INIT_STR_AS_TAG:
					// TagPicker only
					aTagInfo[i][TagInfo.TAG_LABEL] = "Signal " + (i + 1);
					aTagInfo[i][TagInfo.TAG_UNITS] = "";
					aTagInfo[i][TagInfo.TAG_SYSNAME] = "unknown";
					aTagInfo[i][TagInfo.TAG_FORMAT] = "0";
				
					aTagCfgList[i].dblScale = 1.0;
					aTagCfgList[i].dblOffset = 0;
					break;
				case Tag.INIT_STR_AS_FILE:
					// saved
					aTagInfo[i][TagInfo.TAG_LABEL] = labelTokenizer.nextToken();
					// Each comma list in the file needs one entry per tag, and scales and offsets
					// must parse as doubles.
					aTagInfo[i][TagInfo.TAG_UNITS] = unitsTokenizer.nextToken();
					aTagInfo[i][TagInfo.TAG_SYSNAME] = sysnameTokenizer.nextToken();
					aTagInfo[i][TagInfo.TAG_FORMAT] = formatTokenizer.nextToken();
				
					aTagCfgList[i].dblScale = Double.parseDouble(scaleTokenizer.nextToken());
					aTagCfgList[i].dblOffset = Double.parseDouble(offsetTokenizer.nextToken());

					try {
						// A format at or above TagInfo.FMT_FIXED marks the tag numeric; a
						// non-integer format leaves it non-numeric.
						int intFormat = Integer.parseInt(aTagInfo[i][TagInfo.TAG_FORMAT]);
						if (intFormat >= TagInfo.FMT_FIXED) {
							aTagCfgList[i].isNumeric = true;
						}
					} catch (NumberFormatException nfe) {
       						// leave as false	
					}

					break;
			}
			i++;
		}
		
		OPCServerConfig opcServerConfig = new OPCServerConfig(strSelectedOPCServerName, strServerName);
		
		// The group name is generated per call, so repeat connects from one host never share a
		// group.
		OPCConnectionConfig opcConnectionConfig = new OPCConnectionConfig(
				this.getUniqueGroupName(), opcServerConfig, astrTagNameList,
				aTagCfgList, aTagInfo);
		opcConnectionManager.connect(opcConnectionConfig);
		
		return opcConnectionConfig.getGroupName();
		
	}

}
