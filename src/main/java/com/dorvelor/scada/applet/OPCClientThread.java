package com.dorvelor.scada.applet;

import com.dorvelor.scada.tagserver.TagBean;
import com.dorvelor.scada.tagserver.TagServer;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.net.MalformedURLException;
import java.rmi.AccessException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.UnknownHostException;
import java.rmi.UnmarshalException;
import java.util.Date;

/**
 * Class used to handle the OPC Client.
 * This is spawned by a worker thread when the OPC client is started by the
 * applet, and looks after updating client tag data from an OPC server.
 */
public class OPCClientThread extends Thread {
    public static final int STATUS_OK       = 0;
    public static final int STATUS_TIMEDOUT = 1;
    public static final int STATUS_ERROR    = 2;
    public static final int STATUS_EXIT     = 3;

    /** Allow 100ms per tag to request tag values */
    private static final long TIMEOUT_PER_TAG = 100;

    /** 
     * Sleep every 1 sec. while waiting for OPC server to be initialised
     */
    private static final long intRMI_Sleep_ms = 1000;
    /** 
     * How long to wait for initialisation before requesting a service restart.
     */
    private static final long intConnectionTimeOut_ms = 1*60*1000; // 1 min.

    // Parameters passed into this thread from the parent OPCApplet:
    private int appletID;
    private int numRMIPort;
    private String strRMIBindName;

    private String strOPCServerName;
    private String strWebServerName;
    private String strServerName;

    private int initOption;
    private int noOfTags;
    private String strTagInfo;
    private boolean usesEvents;
    private long pollInterval;
    private long minTimeout;

    /**
     * Starts at construction so checkForRMITimeout measures from creation until the first RMI
     * call.
     */
    private long lastRMICallTime = getCurrentTime();
    private TagServer tagServer;
    private String strOPCConnectionName;

    private String[] astrTagValues;
    private String strServerTimeOfLastRead = "";

    private int status = STATUS_OK;
    private Throwable error = null;
    private boolean exit = false;
    private boolean suspend = false;

    private OPCApplet.ControlThread controlThread;

    private String[][] aTagInfo = null;

    public synchronized boolean saveTagFile() throws OPCAppletException {
        boolean blnSuccess = false;
        try {
            blnSuccess = tagServer.saveTagFile(strTagInfo);
            lastRMICallTime = getCurrentTime();
        } catch (RemoteException re) {
            convertRemoteException(re);
        }
        return blnSuccess;
    }

    /** Method used by worker thread to tell fetcher thread to exit */
    public synchronized void setToExit() {
        // The poll loop and the initialisation wait loop check this flag, so exit takes effect
        // after the current sleep or read.
        exit = true;
    }

    /**
     * Constructor - called by worker (ControlThread) thread
     */
    public OPCClientThread(int appletID,
                           int numRMIPort, String strRMIBindName,
                           String strWebServerName,
                           int initOption, String strServerName, String strOPCServerName,
                           long pollInterval, long minTimeout,
                           int noOfTags, String strTagInfo,
                           boolean usesEvents,
                           OPCApplet.ControlThread controlThread) {
        this.appletID = appletID;
        this.numRMIPort = numRMIPort;
        this.strRMIBindName = strRMIBindName;
        this.strWebServerName = strWebServerName;

        this.initOption = initOption;
        this.noOfTags = noOfTags;
        this.strServerName = strServerName;
        this.strOPCServerName = strOPCServerName;
        this.pollInterval = pollInterval;
        this.minTimeout = minTimeout;
        this.strTagInfo = strTagInfo;
        this.usesEvents = usesEvents;
        this.controlThread = controlThread; // for sending events...

        this.astrTagValues = new String[noOfTags];

        // A null or empty web server name falls back to strServerName as the RMI host.
        if ((this.strWebServerName == null) || this.strWebServerName.equals(""))
            this.strWebServerName = this.strServerName;

        // Set thread name
        setName("OPC Client " + this.appletID);
    }

    /** Used to suspend or resume the OPC Client thread. */
    public synchronized void setSuspended(boolean value) {
        // Logs only on a real change of state.
        if (suspend != value) {
            suspend = value;
            System.out.println("..." + (suspend ? "suspending" : "resuming")
                               + " OPC client thread " + appletID + "...");
        }
    }

    private void rmiBind() throws OPCAppletException {
        // this may be necessary if the applet has been digitally signed
        try {
            // On a VM without this class, Class.forName throws and the catch below only logs it.
            // Lookup carries on either way.
            if (Class.forName("com.ms.security.PolicyEngine") != null) // IE's non-standard security class
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Throwable t) {
            System.out.println("ERROR - Unable to set MS security permissions (" + t.getClass().getName()
                           + ").");
        }

        Thread.yield();

        /* Web server name should be the RMI server location */
        String strRMIHost = strWebServerName + ":" + numRMIPort;
        // Example: web server "scada1", port 1099 and bind name "TagServer" give
        // "//scada1:1099/TagServer".
        String strRMIBindURL = "//" + strRMIHost + "/" + strRMIBindName;

        System.out.println("...OPC client thread " + appletID + " looking up Windfarm SCADA Server at '" + strRMIBindURL + "'...");

        try {
            tagServer = (TagServer)Naming.lookup(strRMIBindURL);
        } catch (NotBoundException nbe) {
            throw new OPCAppletException("The RMI server '" + strRMIHost + "' does not have an object bound to '" + strRMIBindURL + "'.\n"
                                       + "The server may be down or not initialised.", nbe);
        } catch (MalformedURLException mue) {
            throw new OPCAppletException("'" + strRMIBindURL + "' is not an appropriately formatted URL.", mue);
        } catch (ConnectException ce) {
            throw new OPCAppletException("Unable to connect to RMI server '" + strRMIHost + "'.\n"
                                       + "The server may be down or not responding.", ce);
        } catch (SecurityException se) {
            // An applet may open connections only to the host it was loaded from, hence the hint
            // to use the web server name.
            throw new OPCAppletException("Security exception - " + se.getMessage() + ".\n"
                                       + "Applets from this site are only permitted to connect to '" + strWebServerName + "'.", se);
        } catch (RemoteException re) { // any other remote exception is converted and rethrown
            convertRemoteException(re);
        }

        // With no tags only the lookup is done; strOPCConnectionName stays null, so disconnect()
        // skips the server-side disconnect.
        if (noOfTags < 1)
            return; /* can fetch tagserver from RMI without being connected to OPC
                     * - e.g. for the RT Plot */

        Thread.yield();

        lastRMICallTime = getCurrentTime();

        long startTime;
        long finishTime;
        long readTime;

        startTime = new java.util.Date().getTime();

        System.out.println("...OPC client thread " + appletID + " connecting to OPC server...");

        try {
            strOPCConnectionName = tagServer.connect(initOption, strOPCServerName, strServerName,
                                                     noOfTags, strTagInfo);

            // wait for the server to be initialised
            String strInitialisationError = null;
            // The loop ends when the server returns any message, where empty means ready, or when
            // exit is set. A timeout sets exit, so the loop leaves with a null message and no
            // exception is thrown.
            while ((strInitialisationError == null) & !exit) {
                strInitialisationError = tagServer.getInitialisationError(strOPCConnectionName);
                lastRMICallTime = getCurrentTime();

                if (strInitialisationError == null) { // no error or OK message
                    Thread.yield();
                    try {
                        Thread.sleep(intRMI_Sleep_ms);
                    } catch (InterruptedException ie) {
                        // do nothing
                    }
                }

                // Elapsed time counts from before connect(), so a slow connect uses up part of the
                // one-minute allowance.
                finishTime = new java.util.Date().getTime();
                readTime = finishTime - startTime;

                // check for "CONNECTION TIME OUT"

                if (readTime > intConnectionTimeOut_ms) {
                    System.out.println("Applet " + appletID + " Requesting restart after " + (intConnectionTimeOut_ms/1000) + " secs.");
                    exit = true;
                    // exit is already true, so after a restart request run() skips polling and
                    // goes straight to disconnect.
                    tagServer.restartService("No response after " + (intConnectionTimeOut_ms / 1000) + " secs.");
                }

            } // end of "while loop"

            // Initialisation error
            if (strInitialisationError != null) {
                if (!strInitialisationError.equals(""))
                    throw new OPCAppletException(strInitialisationError);
                else // initialisation definitely OK
                    System.out.println("Applet " + appletID + " READY.");
            } else {
                // Reached only when the loop ended through exit without any message from the
                // server.
                System.out.println("OPCClientThraed.rmiBind() Applet " + appletID + " initialisation Error detected" );
            }

        } catch (RemoteException re) {
            convertRemoteException(re);
        }

        lastRMICallTime = getCurrentTime();
    }

    private void convertRemoteException(RemoteException re) throws OPCAppletException {
        // we do this trickery to get more information
        if (re instanceof ServerException && re.detail instanceof RemoteException)
            re = (RemoteException)re.detail;

        String detailMessage = null;
        if (re.detail != null)
            detailMessage = re.detail.getMessage();

        String message;

        if (re instanceof UnmarshalException) {
            // With no detail the reply itself could not be read; with a detail, a returned object
            // could not be rebuilt.
            if (re.detail == null)
                message = "Unrecognized or corrupt response from server.\n"
                        + "You may need to reload this page to establish a new connection.";
            else
                message = "Unable to unmarshal remote object. "
                        + "Server may be down. "
                        + "Object may not have been properly exported. ";
        } else if (re instanceof AccessException)
            message = "The RMI operation is not permitted.";
        else if (re instanceof UnknownHostException)
            message = "The host" + (detailMessage == null ? "" : (" '" + detailMessage + "'")) + " is unknown.\n"
                    + "Please check your network configuration.";
        else if (re instanceof ConnectException)
            message = re.getMessage() + "\n"
                    + "Server may be down or not responding.";
        else
            message = re.getMessage();

        // Never returns normally, so callers' return statements after a RemoteException are not
        // reached.
        throw new OPCAppletException(message, re);
    }

    private synchronized void disconnect() throws OPCAppletException {
        try {
            if (tagServer != null) {
                // disconnect client
                System.out.println("...closing OPC client thread " + appletID + " and disconnecting from OPC server...");

                if (strOPCConnectionName != null)
                    tagServer.disconnect(strOPCConnectionName);

                // Cleared so the second disconnect() call from the catch in run() does nothing.
                tagServer = null;
            }

            lastRMICallTime = getCurrentTime();
        } catch (RemoteException re) {
            convertRemoteException(re);
        }
    }

    public synchronized void checkForRMITimeout() {
        // Only a running, unsuspended thread is watched; after EXIT, ERROR or TIMEDOUT it is never
        // stopped again.
        if ((status == STATUS_OK) & !suspend) {
            // Example: with 200 tags, minTimeout 5000 and pollInterval 1000, the timeout is
            // max(5000, 20000, 1000) = 20000 ms, reported as 20 seconds.
            long timeout = Math.max(minTimeout, noOfTags * TIMEOUT_PER_TAG);
            timeout = Math.max(timeout, pollInterval);

            if (getCurrentTime() - lastRMICallTime > timeout) {
                System.out.println("...killing OPC client thread " + appletID + " (no response after " + (timeout / 1000) + " seconds)...");

                // ThreadDeath lands in the catch in run(), whose synchronized block waits for this
                // lock, so TIMEDOUT and the error below are set before run() checks the status.
                this.stop(); // deprecated but is the only way to kill it
                status = STATUS_TIMEDOUT;
                error = new OPCAppletException(false, "No response from OPC server after " + (timeout / 1000) + " seconds.");
            }
        }
    }

    /**
     * Returns the time on the server when data were last updated (used for timestamping plots).
     */
    public synchronized String getServerTimeOfLastRead() {
        return this.strServerTimeOfLastRead;
    }

    public synchronized int saveCFG_Info(String strPageID, String strUser, String strTitle,
                                         String[] arrOPCs, String objCFG, boolean blnIsPortfolio)
        throws OPCAppletException {
        int intSavedPlotID = -1;
        try {
            intSavedPlotID = tagServer.saveCFG_Info(strPageID, strUser, strTitle, arrOPCs, objCFG, blnIsPortfolio);
            lastRMICallTime = getCurrentTime();
        }
        catch (RemoteException re) {
            convertRemoteException(re);
        }

        return intSavedPlotID;
    }

    // Returns an array containing (String) text configuration
    // for the plots.
    // These are retrieved from the plot server using the specified plot IDs
    public synchronized String[] getCFG_InfoArray(int[] aintPlotID)
        throws OPCAppletException  {
        String[] astrCFG_Info = null;
        try {
            astrCFG_Info = tagServer.getCFG_InfoArray(aintPlotID);
            lastRMICallTime = getCurrentTime();
        } catch (RemoteException re) {
            convertRemoteException(re);
        }

        return astrCFG_Info;
    }

    public String[][] getTagInfo() {
        // A failed fetch leaves the cache null, so the next call tries again.
        if (aTagInfo == null) {
            try {
                if (tagServer != null)
                    aTagInfo = tagServer.getTagInfo(strOPCConnectionName);
            } catch (RemoteException re) {
                // do nothing - basically a non-fatal exception
            }
        }

        return aTagInfo;
    }

    public String getTagInfoItem(int row, int col) {
        return getTagInfo()[row][col];
    }

    public synchronized boolean hasResults() {
        // True only with at least one tag and a successful read since the last failed one.
        return (astrTagValues.length > 0) & !strServerTimeOfLastRead.equals("");
    }

    public synchronized int getStatus() {
        return status;
    }

    private void readValues() throws OPCAppletException {
        try {
            TagBean tagBean = tagServer.doTagRead(strOPCConnectionName); // not under the lock: checkForRMITimeout must get in
            // Values and read time change together under the lock so hasResults() and
            // getServerTimeOfLastRead() see a matching pair.
            synchronized (this) {
                astrTagValues = tagBean.getTagValues();
                strServerTimeOfLastRead = tagBean.getTimeOfRead();

                lastRMICallTime = getCurrentTime();
            }

            // The message is sent outside the lock so the receiver can call back into synchronized
            // methods.
            if (usesEvents && controlThread != null)
                controlThread.sendMessage(controlThread.MSG_NEW_DATA_RMI);
        } catch (RemoteException re) {
            synchronized (this) {
                // An empty read time makes hasResults() false until the next successful read.
                strServerTimeOfLastRead = "";
            }
            convertRemoteException(re);
        }
    }

    public void run() {
        try {
            System.out.println("OPCClientThread Version 0.6 18th May 2004: starting OPC client thread " + appletID + "...");
            rmiBind(); // RMI connection, bind & OPC connection
            while (!exit) {
                Thread.yield();
                try {
                    Thread.sleep(pollInterval);
                } catch (InterruptedException ie) {
                    // do nothing
                }
                // While suspended the loop still sleeps each interval but makes no RMI calls;
                // checkForRMITimeout is paused as well.
                if (!suspend)
                    readValues(); // This call may block for a long time
            }

            synchronized (this) {
                // Set before disconnecting so a slow disconnect is not killed as a timeout.
                status = STATUS_EXIT;
            }

            disconnect(); // RMI disconnection

        } catch (Throwable t) {
            synchronized (this) {
                if (status != STATUS_TIMEDOUT) { // else killed by checkForRMITimeout, which set the status and error
                    status = STATUS_ERROR;
                    error = t;
                }
            }

            // if we didn't finish connecting, it won't matter if disconnect fails
            try {
                // Also runs when the disconnect() in the try block failed, which means a second
                // attempt.
                disconnect(); // RMI disconnection
            } catch (Throwable t2) {
            }
        }
    }

    /** returns the error, if any, causing the thread to terminate */
    public synchronized Throwable getError() {
        return error;
    }

    /** Returns an array of objects holding all the data values */
    public String[] getTags() {
        // The current array is returned without the lock; a later read replaces it rather than
        // filling it.
        return astrTagValues;
    }

    /**
     * Updates an already-existing SCADA configuration.
     * 
     * @param intPlotID the ID of the configuration to be updated
     * @param strUser user performing update
     * @param strTitle new title for the plot
     * @param objCFG serialised configuration
     * @exception OPCAppletException if a problem was encountered
     */
    public boolean updateCFG_Info(int intPlotID, String strUser, String strTitle, String objCFG)
            throws OPCAppletException {
        boolean blnSuccess = false;
        try {
            blnSuccess = tagServer.updateCFG_Info(intPlotID, strUser, strTitle, objCFG);
            lastRMICallTime = getCurrentTime();
        }
        catch (RemoteException re) {
            convertRemoteException(re);
        }

        return blnSuccess;
    }

    private static long getCurrentTime() {
        return new java.util.Date().getTime();
    }
}
