/*
 * Keeps the latest OPC tag values and the server's update time for a web page, and refreshes them
 * either from an RMI client thread or from a GetValues.asp page read over HTTP. init reads the
 * parameters and then starts the threads: an optional ControlThread (when UseEvents is true), the
 * RMI OPCClientThread, an HTTP thread that starts suspended, and a restart monitor. readValues
 * checks the RMI thread's state and, on a timeout or error, asks the monitor to restart it. The
 * monitor resumes HTTP polling until the new RMI thread has results. New data or a failed read is
 * passed to page JavaScript functions through JSObject, and shared fields are guarded by the
 * applet's own monitor through its synchronized methods.
 */
package com.dorvelor.scada.applet;

import java.applet.Applet;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;

/**
 * Applet that reads OPC tag values from the server over RMI, falling back to
 * the GetValues.asp page over HTTP, and passes them on to JavaScript functions
 * of the web page.
 */
public class OPCApplet extends Applet
{

    /**
     * Each instance takes the next value of the static counter (0 for the first, then 1, and so
     * on). The id tags log lines and is passed to the RMI client thread.
     */
    public OPCApplet()
    {
        id = idCount;
        idCount++;
    }

    /**
     * Returns "" instead of throwing when no results exist yet or the index is out of range; the
     * failure is recorded through handleError. For example, with NoOfTags 3, indices 0 to 2 return
     * values, and 3 or -1 returns "".
     */
    public synchronized String getTagValueByIndex(int intTagIndex)
    {
        String strTagValue = "";
        try
        {
            // verify that initialise was successful & that there are results
            if (!hasResults())
                throw new OPCAppletException("The web page attempted to call an applet method when it was in an error state.\nNo data will be returned.");
            // verify that index is valid
            boolean bOK = (intTagIndex >= 0) & (intTagIndex < noOfTags);
            // The bound is the NoOfTags parameter, while the array itself may have been replaced
            // by an HTTP read whose length comes from the server's reply.
            if (!bOK)
                throw new OPCAppletException("Specified index (" + intTagIndex + ") is out of bounds.");
            // return tag value...
            strTagValue = astrTagValues[intTagIndex];
        }
        catch (Throwable excpt)
        {
            // An OPCAppletException built here is not severe unless its constructor makes it so,
            // and handleError shows non-severe errors only on the status bar.
            handleError(excpt);
        }
        return strTagValue;
    }

    public synchronized String getErrorMessage()
    {
        return errorMessage;
    }

    // returns true if tag values are available
    public synchronized boolean readValues()
    {

        // check applet status (status can be set to ERROR below, or
        // by any thread's internal handleError method) and throw if applicable
        try
        {
            // Status leaves STATUS_OK only through handleError and returns to it only through
            // clearErrors, which ControlThread calls before each of its polls and init calls once.
            if (status != STATUS_OK)
            {
                throw new OPCAppletException("An applet method was called when it was in an error state.\nThe data will not be updated.");
            }
            // While a restart is pending the monitor thread is about to replace opcClientThread,
            // so the old thread is neither checked nor resumed.
            if (!opcClientThreadRestartRequestMonitorThread.getRequestRestart())
            {

                //   check for timeouts
                opcClientThread.checkForRMITimeout();
                //   ensure opcclientthread is running
                opcClientThread.setSuspended(false);

                // check job state
                boolean bThreadErrorState = false;
                boolean bThrowThreadError = false;

                // TIMEDOUT and ERROR both request a restart and both end in handleError. ERROR
                // goes through the throw below, which wraps any other Throwable in an
                // OPCAppletException. TIMEDOUT passes the raw error, so a non-OPCAppletException
                // there makes the status fatal.
                switch (opcClientThread.getStatus())
                {
                    case OPCClientThread.STATUS_OK:
                    case OPCClientThread.STATUS_EXIT:
                        // no error
                        break;

                    case OPCClientThread.STATUS_TIMEDOUT:
                        // error that is only handled
                        bThreadErrorState = true;
                        break;

                    case OPCClientThread.STATUS_ERROR:
                        // error that is thrown
                        bThreadErrorState = true;
                        bThrowThreadError = true;
                        break;

                    default:
                        throw new OPCAppletException("Internal error - unexpected thread status "
                                + opcClientThread.getStatus() + " encountered."); // NON-NLS

                }

                //   on an error state, request a restart of the client thread
                if (bThreadErrorState)
                {
                    //     get the error thrown by the job
                    Throwable t = opcClientThread.getError();
                    // The request is set before the throw so the monitor restarts the client even
                    // though the exception skips the rest of this block.
                    opcClientThreadRestartRequestMonitorThread.setRequestRestart(true);
                    //     throw as OPCAppletException
                    if (bThrowThreadError)
                    {
                        if (t instanceof OPCAppletException)
                        {
                            throw (OPCAppletException) t;
                        }
                        else
                        {
                            // The server's message is kept after a fixed prefix, and the original
                            // Throwable is nested so handleError can print its trace.
                            throw new OPCAppletException("Error reading from OPC server.\n" + t.getMessage(), t);
                        }
                    }
                    handleError(t);
                }
            }
        }
        catch (Throwable t)
        {
            // Errors from any of the steps above end here, so the copy below still runs after a
            // failure and earlier results stay readable.
            handleError(t);
        }

        // copy the latest tag values if the client thread has results
        if (opcClientThread != null && opcClientThread.hasResults())
        {
            // This copy marks RMI as the latest source, overriding an earlier HTTP read.
            astrTagValues = opcClientThread.getTags();
            strServerLastUpdateTime = opcClientThread.getServerTimeOfLastRead();
            m_bLastValuesByHTTP = false;
        }

        // True only when the value array is non-empty and some read has set a non-empty server
        // time.
        return hasResults();
    }

    public synchronized String getLastUpdatedTime()
    {
        return strServerLastUpdateTime;
    }

    /**
     * Reports which path produced the values now held: "HTTP" after a successful HTTP read, and
     * "RMI" after a copy from the client thread and before any read.
     */
    public synchronized String getLatestValuesAcquisitionMethod()
    {
        String strRetVal;

        if (m_bLastValuesByHTTP)
        {
            strRetVal = "HTTP";
        }
        else
        {
            strRetVal = "RMI";
        }

        return strRetVal;
    }

    /**
     * Does nothing, so the browser's start and stop calls leave polling running; threads are
     * started in init and told to quit in destroy.
     */
    public void start()
    {
    }

    public void stop()
    {
    }

    public boolean usesEvents()
    {
        return bUseEvents;
    }

    /**
     * Pauses only the RMI client thread; the next readValues call resumes it.
     */
    public synchronized void suspend()
    {
        if (opcClientThread != null)
        {
            opcClientThread.setSuspended(true);
        }
    }

    /**
     * Builds a call such as onNoUpdate_A('12:00') for suffix "A" and last time "12:00", and
     * evaluates it in the page's document object. A page without the function only produces a
     * logged exception.
     */
    public synchronized void OnDataFailed()
    {
        String strFuncName = "onNoUpdate_" + strJSSuffix + "('" + escapeJSString(getLastUpdatedTime()) + "')";
        try
        {
            JSObject oJSWindow = JSObject.getWindow(this);
            JSObject oJSDocument = (JSObject) (oJSWindow.getMember("document"));
            oJSDocument.eval(strFuncName);
            debugOutput("OnDataFailed calling JS func " + strFuncName, 1);
        }
        catch (Exception e)
        {
            debugOutput("Exception in OnDataFailed calling JS func " + strFuncName, 1);
            e.printStackTrace(System.out);
        }
    }

    /**
     * Polls GetValues.asp every pollInterval ms while not suspended. It starts suspended, so HTTP
     * reads happen only after the restart monitor resumes it.
     */
    class HTTPClientThread extends Thread
    {

        /**
         * Volatile because quit and setSuspended are called from other threads, while run reads
         * the flags without locking.
         */
        private volatile boolean m_bExit = false;
        private OPCApplet m_oOPCApplet = null;
        private volatile boolean m_bSuspended = true;

        public HTTPClientThread(OPCApplet in_oOPCApplet)
        {
            m_oOPCApplet = in_oOPCApplet;
        }

        public synchronized void setSuspended(boolean in_bVal)
        {
            m_bSuspended = in_bVal;
        }

        public synchronized void quit()
        {
            m_bExit = true;
        }

        public void run()
        {
            m_oOPCApplet.debugOutput("HTTPClientThread Version 0.0 03rd Nov 2006: started HTTP client thread " + m_oOPCApplet.id);

            while (m_bExit == false)
            {
                if (m_bSuspended == false)
                {

                    // A key is first requested with action "new". Until one is held, each failed
                    // attempt is retried on every poll.
                    if (m_oOPCApplet.hasNonExpiringTagInfoKey() == false)
                    {
                        if (m_oOPCApplet.readValuesFromAsp("new") == true)
                        {
                            m_oOPCApplet.debugOutput("getValuesFromAsp got non expiring taginfo id key", 1);
                        }
                        else
                        {
                            m_oOPCApplet.debugOutput("getValuesFromAsp failed to get non expiring taginfo id key", 1);
                            long iNowMs = System.currentTimeMillis();
                            // once a day has passed since start
                            if ((iNowMs - m_oOPCApplet.getStartTimeMs()) >= 86400000.0)
                            {
                                OnTagInfoKeyExpired();  // call a JS func. that prompts user to reload
                            }
                        }
                    }

                    // Values are read only once a key is held; the short-circuit keeps
                    // readValuesFromAsp("") from running without one. A successful read has
                    // already replaced the values and server time inside readValuesFromAsp.
                    if ((m_oOPCApplet.hasNonExpiringTagInfoKey()) && (m_oOPCApplet.readValuesFromAsp("") == true))
                    {
                        // This writes the outer applet's field directly and without the applet
                        // lock; it is the only place the flag becomes true.
                        m_bLastValuesByHTTP = true;

                        // Without events nothing is notified, and the page sees the new values
                        // only when it reads them.
                        if ((m_oOPCApplet.bUseEvents) && (m_oOPCApplet.controlThread != null))
                        {
                            m_oOPCApplet.debugOutput("getValuesFromAsp ok; sending MSG_NEW_DATA to control thread", 1);
                            m_oOPCApplet.controlThread.sendMessage(m_oOPCApplet.controlThread.MSG_NEW_DATA_HTTP);
                        }
                    }
                    else
                    {
                        if ((m_oOPCApplet.bUseEvents) && (m_oOPCApplet.controlThread != null))
                        {
                            m_oOPCApplet.debugOutput("getValuesFromAsp failed; sending MSG_NO_NEW_DATA to control thread", 1);
                            m_oOPCApplet.controlThread.sendMessage(m_oOPCApplet.controlThread.MSG_NO_NEW_DATA);
                        }
                    }
                } // if m_bSuspended...

                try
                {
                    // The sleep runs on every pass, including suspended ones, so a suspended
                    // thread notices resumption or quit within one poll interval.
                    Thread.sleep(m_oOPCApplet.pollInterval);
                }
                catch (Exception excpt)
                {
                    excpt.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the restart flag every 500 ms, restarts the RMI client thread after a delay, and
     * keeps HTTP polling active until the new client has results.
     */
    class OPCClientThreadRestartRequestMonitorThread extends Thread
    {

        private boolean m_bExit = false;
        private OPCApplet m_oOPCApplet = null;
        /**
         * Written by readValues on the page's thread and read by this loop and ControlThread,
         * hence volatile.
         */
        private volatile boolean m_bRestartRequested = false;
        private volatile boolean m_bWaitingForOPCClientThreadReadings = false;

        public OPCClientThreadRestartRequestMonitorThread(OPCApplet in_oOPCApplet)
        {
            m_oOPCApplet = in_oOPCApplet;
        }

        public synchronized void setRequestRestart(boolean in_bVal)
        {
            m_bRestartRequested = in_bVal;
        }

        public synchronized boolean getRequestRestart()
        {
            return m_bRestartRequested;
        }

        public synchronized void quit()
        {
            m_bExit = true;
        }

        public void run()
        {
            m_oOPCApplet.debugOutput("OPCClientThreadRestartRequestMonitorThread Version 0.0 03rd Nov 2006: started OPC client thread restart request monitor " + m_oOPCApplet.id);

            while (m_bExit == false)
            {

                // HTTP polling is resumed before the delay so the page still gets values during
                // the wait, which is 300000 ms unless RMIRetryInterval is given.
                if (m_bRestartRequested == true)
                {
                    m_oOPCApplet.debugOutput("OPCClientThreadRestartRequestMonitorThread resuming httpClientThread");
                    m_oOPCApplet.httpClientThread.setSuspended(false);

                    // sleep before the restart to give the server
                    // 'breathing room' to do whatever just timed out on it

                    try
                    {
                        m_oOPCApplet.debugOutput("OPCClientThreadRestartRequestMonitorThread sleeping for " + m_oOPCApplet.rmiRetryInterval + " ms prior to client thread restart...", 1);
                        long iSleepStartTime = System.currentTimeMillis();

                        Thread.sleep(m_oOPCApplet.rmiRetryInterval);

                        long iSleepStopTime = System.currentTimeMillis();
                        m_oOPCApplet.debugOutput("OPCClientThreadRestartRequestMonitorThread slept for " + (iSleepStopTime - iSleepStartTime) + " ms prior to client thread restart", 1);

                    }
                    catch (InterruptedException excpt)
                    {
                        m_oOPCApplet.debugOutput("OPCClientThreadRestartRequestMonitorThread sleep interrupted!", 1);
                    }

                    try
                    {
                        // Replaces opcClientThread with a new thread; the old reference is dropped
                        // and not stopped here. If the start throws, HTTP polling stays on and the
                        // error is recorded.
                        m_oOPCApplet.startOPCClientThread();
                    }
                    catch (Throwable t)
                    {
                        m_oOPCApplet.httpClientThread.setSuspended(false);
                        m_oOPCApplet.handleError(t);
                    }
                    // Clearing the flag lets readValues and ControlThread check the client thread
                    // again.
                    setRequestRestart(false);

                    // set bool to wait till we have results from the client thread
                    // before re-suspending the http thread
                    m_bWaitingForOPCClientThreadReadings = true;
                }

                try
                {
                    // HTTP polling is suspended again only once the new client thread reports
                    // results, so the page is not left without a data source. An exception here is
                    // printed and the loop continues.
                    if ((m_bWaitingForOPCClientThreadReadings == true) && (m_oOPCApplet.opcClientThread.hasResults() == true))
                    {
                        m_oOPCApplet.debugOutput("OPCClientThreadRestartRequestMonitorThread suspending httpClientThread as opcClientThread got results");
                        m_bWaitingForOPCClientThreadReadings = false;
                        // OPCClient has results, so it is safe to suspend the http client thread...
                        m_oOPCApplet.httpClientThread.setSuspended(true);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // Sets the 500 ms pace of this loop, the longest a restart request waits
                    // before it is noticed, apart from work already in progress.
                    Thread.sleep(500);
                }
                catch (InterruptedException excpt)
                {
                }
            }
        }
    }

    /**
     * Handles page notifications in one place. It waits up to the poll interval for a message,
     * acts on it, and calls readValues itself when no message has arrived for longer than the poll
     * interval.
     */
    class ControlThread extends Thread
    {

        public final long MAX_MESSAGES_IN_QUEUE = 1000;
        public final int MSG_NULL = 0;
        public final int MSG_QUIT = 1;
        public final int MSG_NEW_DATA_HTTP = 2;
        public final int MSG_NEW_DATA_RMI = 3;
        public final int MSG_NO_NEW_DATA = 4;
        private boolean m_bExit = false;
        private OPCApplet m_oOPCApplet = null;
        private long m_iPollIntervalMs;
        /**
         * The mailbox holds one message. A new message overwrites an unread one, so if
         * NEW_DATA_HTTP and then NO_NEW_DATA arrive before the thread wakes, only NO_NEW_DATA is
         * handled.
         */
        private int m_iLastMessage;

        /**
         * Reads the message and resets it to MSG_NULL in one locked step, so each message is
         * handled once.
         */
        protected synchronized int getNextMessage()
        {
            int iTemp = m_iLastMessage;
            m_iLastMessage = MSG_NULL;
            return iTemp;
        }

        public ControlThread(OPCApplet in_oOPCApplet, long in_iPollIntervalMs)
        {
            m_oOPCApplet = in_oOPCApplet;
            m_iPollIntervalMs = in_iPollIntervalMs;
        }

        /**
         * notifyAll ends the timed wait in run early, so a message is handled at once instead of
         * after the poll interval.
         */
        public synchronized void sendMessage(int in_iMessage)
        {
            m_iLastMessage = in_iMessage;
            notifyAll();
        }

        public synchronized void quit()
        {
            m_bExit = true;
        }

        public void run()
        {
            m_oOPCApplet.debugOutput("ControlThread Version 0.0 08th Mar 2007: started Control thread " + m_oOPCApplet.id);
            long iMillisecondTimeStampOfLastData = System.currentTimeMillis();
            boolean bCopyOPCClientThreadValues = false; // local flag

            while (m_bExit == false)
            {
                bCopyOPCClientThreadValues = false;

                synchronized (this)
                {

                    int iNextMessage;

                    // release monitor, and wait for notify
                    try
                    {
                        // Returns on a notify or after pollInterval ms; a timeout leaves MSG_NULL
                        // in the mailbox.
                        wait(m_iPollIntervalMs);
                    }
                    catch (InterruptedException excpt)
                    {
                    }

                    iNextMessage = getNextMessage();

                    // ok, now handle the task...
                    switch (iNextMessage)
                    {

                        case MSG_NULL:
                            // do nothing...
                            break;

                        case MSG_QUIT:

                            quit();
                            break;

                        case MSG_NEW_DATA_HTTP:
                            m_oOPCApplet.debugOutput("ControlThread processing MSG_NEW_DATA_HTTP event", 1);
                            // Every data message, including NO_NEW_DATA, resets this timestamp and
                            // so postpones the fallback readValues call below.
                            iMillisecondTimeStampOfLastData = System.currentTimeMillis();
                            m_oOPCApplet.OnNewData();

                            break;

                        case MSG_NEW_DATA_RMI:
                            m_oOPCApplet.debugOutput("ControlThread processing MSG_NEW_DATA_RMI event", 1);
                            iMillisecondTimeStampOfLastData = System.currentTimeMillis();
                            // The copy is deferred until this thread's own monitor is released, so
                            // the applet lock below is taken without also holding that monitor.
                            bCopyOPCClientThreadValues = true;
                            break;

                        case MSG_NO_NEW_DATA:
                            m_oOPCApplet.debugOutput("ControlThread processing MSG_NO_NEW_DATA event", 1);
                            iMillisecondTimeStampOfLastData = System.currentTimeMillis();
                            m_oOPCApplet.OnDataFailed();
                            break;

                        default:

                            break;
                    } // switch
                } // synchronized


                if (bCopyOPCClientThreadValues)
                {
                    // Taking the applet lock keeps the values, server time and source flag
                    // consistent for the synchronized getters.
                    synchronized (m_oOPCApplet)
                    {
                        m_oOPCApplet.astrTagValues = m_oOPCApplet.opcClientThread.getTags();
                        m_oOPCApplet.strServerLastUpdateTime = m_oOPCApplet.opcClientThread.getServerTimeOfLastRead();
                        m_oOPCApplet.m_bLastValuesByHTTP = false;
                    }
                    m_oOPCApplet.OnNewData();
                }

                // if no new data in the poll interval, then attempt to read the values again...
                long iMillisecondsElapsedSinceLastData = System.currentTimeMillis() - iMillisecondTimeStampOfLastData;
                // For example, with a pollInterval of 5000 and 6000 ms since the last message, and
                // no restart pending, errors are cleared and readValues polls the client thread.
                // That call copies values but does not call OnNewData.
                if ((iMillisecondsElapsedSinceLastData > m_iPollIntervalMs) && (m_oOPCApplet.opcClientThreadRestartRequestMonitorThread.getRequestRestart() == false))
                {
                    m_oOPCApplet.debugOutput("ControlThread attempting call to readValues()", 1);
                    //clear any handled errors, to allow reregister call to get thru again
                    clearErrors();
                    m_oOPCApplet.readValues();
                }

            } // while exit...
        } // method
    } // class

    // called when the tag info key expires. Forces a web page method to prompt the
    // user to reload the page (and so get a new javascript to get a new taginfo key)
    synchronized public void OnTagInfoKeyExpired()
    {
        // Builds a call such as onTagInfoKeyExpired_A() for suffix "A"; failures are only logged.
        String strFuncName = "onTagInfoKeyExpired_" + strJSSuffix + "()";
        try
        {
            JSObject oJSWindow = JSObject.getWindow(this);
            JSObject oJSDocument = (JSObject) (oJSWindow.getMember("document"));
            oJSDocument.eval(strFuncName);
            debugOutput("OnTagInfoKeyExpired calling JS func " + strFuncName, 1);
        }
        catch (Exception e)
        {
            debugOutput("Exception in OnTagInfoKeyExpired calling JS func " + strFuncName, 1);
            e.printStackTrace(System.out);
        }
    }

    // called when new data is ready...
    synchronized public void OnNewData()
    {

        // Joins the values with commas, so ["1.5","2"] gives "1.5,2" and a null element appears as
        // "null". The call becomes onUpdate_A('time','1.5,2') with both arguments escaped.
        String strParams = "";
        for (int i = 0; i < astrTagValues.length; i++)
        {
            strParams += astrTagValues[i];
            if (i < astrTagValues.length - 1)
            {
                strParams += ",";
            }
        }
        String strFuncName = "onUpdate_" + strJSSuffix + "('" + escapeJSString(getLastUpdatedTime()) + "','" + escapeJSString(strParams) + "')";

        try
        {
            JSObject oJSWindow = JSObject.getWindow(this);
            JSObject oJSDocument = (JSObject) (oJSWindow.getMember("document"));
            oJSDocument.eval(strFuncName);
            debugOutput("OnNewData calling JS func " + strFuncName, 1);
        }
        catch (Exception e)
        {
            debugOutput("Exception in OnNewData calling JS func " + strFuncName, 1);
            e.printStackTrace(System.out);
        }

    }

    // escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJSString(String in_str)
    {
        // String.valueOf turns a null argument into "null", so the loop always has a string. For
        // example, it's becomes it\'s, and a newline becomes the two characters \n.
        String str = String.valueOf(in_str);
        StringBuffer sb = new StringBuffer(str.length() + 16);
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            switch (c)
            {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>')
                    {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int j = hex.length(); j < 4; j++)
                        {
                            sb.append('0');
                        }
                        sb.append(hex);
                    }
                    else
                    {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    public String getAppletInfo()
    {
        return VERSION_STRING;
    }

    public String[][] getParameterInfo()
    {
        // Lists nine parameters. readParams also reads InitOption, NoOfTags, JSFunctionSuffix,
        // UseEvents, RMIRetryInterval and DebugVerbosity, which are not described here.
        String[][] info =
        {
            {
                "Timeout", long.class.getName(), "minimum timeout to read from the OPC server (in milliseconds)."
            },
            {
                "OPCServerName", String.class.getName(), "name of the OPC server."
            },
            {
                "PollInterval", long.class.getName(), "interval (in ms) between RMI requests to update tags from the OPC server."
            },
            {
                "RMIBindName", String.class.getName(), "name of the Tag Server's exported RMI object."
            },
            {
                "RMIPort", int.class.getName(), "port running the RMI registry on the server."
            },
            {
                "ServerName", String.class.getName(), "name of the OPC server machine."
            },
            {
                "TagList", String.class.getName(), "comma-separated list of tags to read, in the format 'tag#field'."
            },
            {
                "HostName", String.class.getName(), "ip address of the rmi server with the tagfile."
            },
            {
                "URL_Prefix", String.class.getName(), "prefix for the URL of the GetValues.asp page"
            }
        };
        return info;
    }

    public synchronized int getStatus()
    {
        return status;
    }

    public ControlThread getControlThread()
    {
        return controlThread;
    }

    /**
     * The RMI client is told to exit and is interrupted only if its status is OK, and the
     * reference is dropped in either case. The other threads get a quit flag that their loops see
     * within one poll interval (HTTP and ControlThread) or 500 ms (monitor).
     */
    public void destroy()
    {

        try
        {
            System.out.println("...closing applet " + id + "...");

            // tell the client thread to quit.
            // If it's asleep, need to wake it up first using interrupt...
            if (opcClientThread != null)
            {
                if (opcClientThread.getStatus() == OPCClientThread.STATUS_OK)
                {
                    opcClientThread.setToExit();
                    opcClientThread.interrupt();
                }
                opcClientThread = null;
            }

            if (httpClientThread != null)
            {
                httpClientThread.quit();
            }

            if (opcClientThreadRestartRequestMonitorThread != null)
            {
                opcClientThreadRestartRequestMonitorThread.quit();
            }

            if (controlThread != null)
            {
                controlThread.quit();
            }

        }
        catch (Throwable t)
        {
            handleError(t);
        }
    }

    public String getJavaVendor()
    {
        return System.getProperty("java.vendor");
    }

    public String GetJavaVersion()
    {
        return System.getProperty("java.version");
    }

    public void debugOutput(String in_strLine)
    {
        debugOutput(in_strLine, 0);
    }

    public void debugOutput(String in_strLine, int in_iVerbosityLevel)
    {

        // Prints when the level is at or below the DebugVerbosity parameter, which defaults to 0.
        // With DebugVerbosity 1, level 0 and 1 lines print, but the level 2 per-value lines of
        // readValuesFromAsp do not.
        if (in_iVerbosityLevel <= iDebugVerbosity)
        {
            System.out.println(in_strLine);
        }

    }

    // this method reads the applet's parameters
    private void readParams() throws OPCAppletException
    {

        System.out.println("...reading parameters for applet " + id + "...");

        strRMIBindName = getParameter(PARAM_RMI_BIND_NAME);
        strServerName = getParameter(PARAM_SERVER_NAME);
        strOPCServerName = getParameter(PARAM_OPC_SERVER_NAME);
        strTagInfo = getParameter(PARAM_TAG_LIST);
        strHostName = getParameter(PARAM_HOST_NAME);
        strURLPrefix = getParameter(PARAM_URL_PREFIX);
        strJSSuffix = getParameter(PARAM_JS_SUFFIX);

        if (getParameter(PARAM_USE_EVENTS) != null)
        {
            // Matches "true" in any letter case; any other value, or no value, turns events off.
            bUseEvents = getParameter(PARAM_USE_EVENTS).toUpperCase().equals("TRUE");
        }
        else
        {
            bUseEvents = false;
        }

        if (getParameter(PARAM_RMI_RETRY_DELAY) != null)
        {
            try
            {
                // An unparsable RMIRetryInterval falls back to 300000 ms instead of failing
                // initialisation.
                rmiRetryInterval = Long.parseLong(getParameter(PARAM_RMI_RETRY_DELAY));
            }
            catch (NumberFormatException nfe)
            {
                rmiRetryInterval = RMI_RETRY_DELAY_MS;
            }
        }
        else
        {
            rmiRetryInterval = RMI_RETRY_DELAY_MS;
        }

        // One exception is built up front and thrown both for unparsable values and for
        // non-positive ones.
        OPCAppletException badNumberException = new OPCAppletException("Bad or missing values for '" + PARAM_POLL_INTERVAL
                + "', '" + PARAM_RMI_PORT + "' and '" + PARAM_MIN_TIMEOUT
                + "' parameters. Values must be positive numbers."); // NON-NLS

        try
        {
            if (getParameter(PARAM_DEBUG_VERBOSITY) != null)
            {
                iDebugVerbosity = Integer.parseInt(getParameter(PARAM_DEBUG_VERBOSITY));
            }
            // InitOption, RMIPort, PollInterval and Timeout are required. A missing one makes
            // parseInt or parseLong throw NumberFormatException, which becomes the bad-number
            // error. DebugVerbosity is optional.
            initOption = Integer.parseInt(getParameter(PARAM_INIT_OPTION));
            numRMIPort = Integer.parseInt(getParameter(PARAM_RMI_PORT));
            pollInterval = Long.parseLong(getParameter(PARAM_POLL_INTERVAL));
            minTimeout = Long.parseLong(getParameter(PARAM_MIN_TIMEOUT));
            if (pollInterval <= 0L || minTimeout <= 0L || numRMIPort <= 0)
                throw badNumberException;
        }
        catch (NumberFormatException nfe)
        {
            throw badNumberException;
        }

        // HostName, URL_Prefix and JSFunctionSuffix may still be null after this check.
        if (strServerName == null || strOPCServerName == null
                || strTagInfo == null || strRMIBindName == null)
        {
            // missing applet params
            throw new OPCAppletException("Missing applet parameter(s) in HTML. "
                    + "Must specify '" + PARAM_SERVER_NAME
                    + "', '" + PARAM_RMI_BIND_NAME
                    + "' and '" + PARAM_TAG_LIST + "'.");
        }

        // This parse is outside the try above, so a missing or bad NoOfTags escapes as a
        // NumberFormatException, and handleError treats it as fatal. Zero gives an empty array, so
        // hasResults stays false and isDummyApplet is true.
        noOfTags = Integer.parseInt(getParameter(PARAM_NO_OF_TAGS));
        astrTagValues = new String[noOfTags];
    }

    // This method is called to startup the opcclient thread. It is called
    // from init, and again by the restart monitor thread when a restart
    // has been requested.
    public void startOPCClientThread() throws OPCAppletException
    {

        // An empty or missing HostName falls back to the host of the applet's code base.
        if (strHostName == null || strHostName.length() == 0)
        {
            strHostName = this.getCodeBase().getHost();
        }

        System.out.println("RMI Host Name: " + strHostName);

        // start up a thread to get this OPCApplet's server tag values...
        opcClientThread = new OPCClientThread(id, numRMIPort, strRMIBindName, strHostName,
                initOption, strServerName, strOPCServerName, pollInterval, minTimeout, noOfTags, strTagInfo,
                bUseEvents, controlThread);

        // Every call replaces opcClientThread. It receives controlThread, which is null when
        // events are off, so ControlThread must be created first.
        opcClientThread.start();
    }

    // this method reads the computer's name etc from the applet parameters
    // and starts the worker threads
    public void init()
    {
        // The order matters: parameters first, then ControlThread (passed to the RMI client), then
        // the HTTP thread and the monitor that the restart logic uses. A throw at any step leaves
        // the later threads unstarted and goes to handleError.
        try
        {
            System.out.println("--------------------------------------------------");
            System.out.println(VERSION_STRING + "(Instance " + id + ")"); // NON-NLS
            System.out.println("--------------------------------------------------");

            readParams();

            if (bUseEvents == true)
            {
                controlThread = new ControlThread(this, pollInterval);
                controlThread.start();
            }

            startOPCClientThread();

            httpClientThread = new HTTPClientThread(this);
            httpClientThread.start();

            opcClientThreadRestartRequestMonitorThread = new OPCClientThreadRestartRequestMonitorThread(this);
            opcClientThreadRestartRequestMonitorThread.start();

            // Moves the status from UNINITIALISED to OK so readValues stops throwing at its status
            // check.
            clearErrors(); // clear any handled errors
            // A blocking first attempt to get the non-expiring key. The one-day reload timer
            // starts only after this attempt returns.
            readValuesFromAsp("new"); // get the non-expiring tag info key
            m_iStartTimeMs = System.currentTimeMillis();

        }
        catch (Throwable t)
        {
            handleError(t);
        }
    }

    /**
     * True when NoOfTags is 0 or negative.
     */
    public boolean isDummyApplet()
    {
        if (noOfTags >= 1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public long getStartTimeMs()
    {
        return m_iStartTimeMs;
    }

    /**
     * Ordered by severity so handleError can compare with ">": FATAL (2) > GENERAL (1) > OK (0) >
     * UNINITIALISED (-1).
     */
    public static final int STATUS_UNINITIALISED = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_GENERAL_ERROR = 1;
    public static final int STATUS_FATAL_ERROR = 2;
    private final static String VERSION_STRING = "OPCApplet v3.0, copyright 2002-2007 Northfield Analytics";
    private static int idCount = 0;
    int id;
    // names of parameters this applet recognizes
    private static final String PARAM_MIN_TIMEOUT = "Timeout";
    private static final String PARAM_OPC_SERVER_NAME = "OPCServerName";
    private static final String PARAM_POLL_INTERVAL = "PollInterval";
    private static final String PARAM_RMI_BIND_NAME = "RMIBindName";
    private static final String PARAM_RMI_PORT = "RMIPort";
    private static final String PARAM_SERVER_NAME = "ServerName";
    private static final String PARAM_TAG_LIST = "TagList";
    private static final String PARAM_INIT_OPTION = "InitOption";
    private static final String PARAM_NO_OF_TAGS = "NoOfTags";
    private static final String PARAM_HOST_NAME = "HostName";
    private static final String PARAM_URL_PREFIX = "URL_Prefix";
    private static final String PARAM_JS_SUFFIX = "JSFunctionSuffix";
    private static final String PARAM_USE_EVENTS = "UseEvents";
    private static final String PARAM_RMI_RETRY_DELAY = "RMIRetryInterval";
    private static final String PARAM_DEBUG_VERBOSITY = "DebugVerbosity";
    /**
     * 5 × 60 × 1000 = 300000.
     */
    private static final long RMI_RETRY_DELAY_MS = 300000; // five minutes, in milliseconds
    // values read from this applet's parameters
    private int numRMIPort;
    private String strRMIBindName, strServerName, strOPCServerName, strHostName, strURLPrefix;
    long pollInterval;
    private long minTimeout;
    private int noOfTags;
    private int initOption;
    private String strJSSuffix;
    boolean bUseEvents = false;
    long rmiRetryInterval = RMI_RETRY_DELAY_MS;
    private int iDebugVerbosity = 0;
    boolean m_bLastValuesByHTTP = false;

    // the thread that asks the OPCServer about its tag values
    OPCClientThread opcClientThread;
    HTTPClientThread httpClientThread;
    ControlThread controlThread;
    OPCClientThreadRestartRequestMonitorThread opcClientThreadRestartRequestMonitorThread;

    // tag field-ID key (set by the Applet Parameter taglist)
    private String strTagInfo;
    /**
     * Set only by readValuesFromAsp and never cleared in this class, so once a key is held the
     * HTTP thread stops asking for one.
     */
    private boolean bHaveNonExpiringTagInfoKey = false;

    // variable holding tag grouping info (set by getTagInfo method)
    private String[][] astrTagInfo = null;
    // variable holding latest tag values (updated by readValues method)
    String[] astrTagValues;
    // variable holding latest update time on Server (updated by readValues method)
    String strServerLastUpdateTime = "";
    // start time of the applet
    private long m_iStartTimeMs;
    /**
     * Until clearErrors runs, the default message below is what getErrorMessage returns.
     */
    private int status = STATUS_UNINITIALISED;
    private String errorMessage =
            "The applet did not initialize properly.\nPlease reload the page and try again.";

    // Returns a summary of this applet's server settings
    public String getAppletInfoString()
    {
        String strResult = "";
        // For example, server "PC1", port 1099, bind name "Tags", key "K" and 3 tags give 'PC1',
        // 1099, 'Tags', 'Saved\K', 3.
        strResult += "'" + strServerName + "', " + numRMIPort + ", '" + strRMIBindName + "', 'Saved\\" + strTagInfo + "', " + noOfTags;
        return strResult;
    }

    /**
     * Test method to call test server methods
     */
    public void callTestSequence()
    {
        // Runs each server call in turn: it saves the tag file, saves a config, updates that
        // config using the returned id, and reads it back by id.
        System.out.println(getAppletInfoString());
        saveTagFile();
        String[] arrOPCs = new String[1];
        arrOPCs[0] = getAppletInfoString();
        String strUser = "User";
        String objCFG = "Test CFG Str";
        String strPageID = "Page";
        String strTitle = "Title";
        int intPlotID = saveCFG_Info(strPageID, strUser, strTitle, arrOPCs, objCFG, false);
        System.out.println("saveCFG_Info returned " + intPlotID);
        strUser = "New User";
        String objNewCFG = "New CFG";
        String strNewTitle = "New Title";
        updateCFG_Info(intPlotID, strUser, strNewTitle, objNewCFG);
        int[] aintPlotIDs = new int[1];
        aintPlotIDs[0] = intPlotID;
        String[] strCFG = getCFG_InfoArray(aintPlotIDs);
        for (int i = 0; i < aintPlotIDs.length; i++)
        {
            System.out.println("getCFG_InfoArray returned " + strCFG[i]);
        }
    }

    /**
     * This method extracts serialised data about chart config or OPCServer defns
     */
    public String[] getCFG_InfoArray(int[] aintPlotID)
    {
        String[] astrCFG_Info = null;
        try
        {
            // This method and the three after it pass the call to the RMI client thread. On any
            // Throwable they return a default (null, false or -1) after handleError, and a
            // non-OPCAppletException there makes the status fatal.
            astrCFG_Info = opcClientThread.getCFG_InfoArray(aintPlotID);
        }
        catch (Throwable t)
        {
            handleError(t);
        }
        return astrCFG_Info;
    }

    /**
     * This method updates an existing chart config file at the server
     */
    public boolean updateCFG_Info(int intPlotID, String strUser, String strTitle, String objCFG)
    {
        boolean blnSuccess = false;
        try
        {
            blnSuccess = opcClientThread.updateCFG_Info(intPlotID, strUser, strTitle, objCFG);
        }
        catch (Throwable t)
        {
            handleError(t);
        }
        return blnSuccess;
    }

    /**
     * This method saves chart configuration information and any modified server
     * configuration info and returns the ID allocated to the chart configuration
     * if successful, or -1 if not.
     */
    public int saveCFG_Info(String strPageID, String strUser, String strTitle, String[] arrOPCs, String objCFG, boolean blnIsPortfolio)
    {
        int intPlotID = -1;
        try
        {
            intPlotID = opcClientThread.saveCFG_Info(strPageID, strUser, strTitle, arrOPCs, objCFG, blnIsPortfolio);
        }
        catch (Throwable t)
        {
            handleError(t);
        }
        return intPlotID;
    }

    /**
     * This method is called to force a save of the server side tag file...
     */
    public boolean saveTagFile()
    {
        boolean blnSuccess = false;
        try
        {
            blnSuccess = opcClientThread.saveTagFile();
        }
        catch (Throwable t)
        {
            handleError(t);
        }
        return blnSuccess;
    }

    public synchronized void clearErrors()
    {
        // do not clear a serious error, but clear 'handled' errors by status bar message
        if (status != STATUS_FATAL_ERROR)
        {
            // A fatal status is never cleared here, so after a fatal error readValues keeps
            // throwing at its status check.
            setStatus(STATUS_OK, "");
            showStatus("Applet is running"); // NON-NLS
        }
    }

    /**
     * Not synchronized itself; both callers are the synchronized clearErrors and handleError.
     */
    private void setStatus(int status, String errorMessage)
    {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    private synchronized boolean hasResults()
    {
        // if passed initialize, results is non empty tag values array...
        return ((astrTagValues.length > 0) & !strServerLastUpdateTime.equals(""));
    }

    // returns true if a non expiring taginfo id key returns tags OK...
    public synchronized boolean readValuesFromAsp(String in_strAction)
    {
        // Builds GetValues.asp under URL_Prefix with the current key, the given action ("new" to
        // obtain a non-expiring key, "" for a plain read) and the ServerName. It returns true only
        // when a reply line was parsed.
        boolean bOK = false;
        // create an inputstream to read tag values file from server
        LineNumberReader oLineNumberReader = null;
        try
        {
            URL oURL = new URL("http://" + strURLPrefix + "/_ScriptLibrary/GetValues.asp?key=" + strTagInfo + "&action=" + in_strAction + "&PC=" + strServerName);
            InputStream oInputStream = oURL.openStream();
            oLineNumberReader = new LineNumberReader(new InputStreamReader(oInputStream));
        }
        catch (Exception excpt)
        {
            System.out.println("Exception opening tag values file via http");
            excpt.printStackTrace(System.out);
        }

        // read the tag values from the http inputstream
        try
        {

            // Only the first reply line is read. It holds the time, then a key, then the values:
            // "10:00,K123,1.5,2" gives time "10:00", key "K123" and values ["1.5","2"].
            // StringTokenizer skips empty fields, so "a,,b" yields two tokens.
            String strTagFile = oLineNumberReader.readLine();

            // break the string into an array containing all substrings separated by delimiter...
            StringTokenizer st = new StringTokenizer(strTagFile, ",");
            String[] astrValues = new String[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens())
            {
                astrValues[i] = st.nextToken();
                i++;
            }

            // A reply of the form "ERROR,message" prints the message and returns false before any
            // field changes.
            if (astrValues[0].compareTo("ERROR") == 0)
            {
                System.out.println("Error reported back from server getting opc values via http: " + astrValues[1]);
                oLineNumberReader.close();
                return false;
            }

            strServerLastUpdateTime = astrValues[0];
            // The new array's length follows the reply, not NoOfTags. A reply with one token makes
            // this size negative, and a blank reply fails at index 0; both are caught below and
            // return false.
            astrTagValues = new String[astrValues.length - 2];
            System.arraycopy(astrValues, 2, astrTagValues, 0, astrTagValues.length);
            debugOutput("Read tag file via http: time = " + strServerLastUpdateTime + ", TAGFILEKEY = " + astrValues[1] + ", values: ", 2);
            for (int j = 0; j < astrTagValues.length; j++)
            {
                debugOutput("Value " + j + " = " + astrTagValues[j], 2);
            }

            // copy this non expiring key to be the taginfo id key to use
            // from now on...
            if (astrValues[1].length() > 2)
            {
                strTagInfo = astrValues[1];
                bHaveNonExpiringTagInfoKey = true;
            }
            bOK = true;
        }
        catch (Exception excpt)
        {
            System.out.println("Exception reading tag values file got via http");
            excpt.printStackTrace(System.out);
        }

        // close the stream...
        try
        {
            // Closing is tried separately so a parse failure still closes the stream. If opening
            // failed, the reader is null and this close fails too, which is only logged.
            oLineNumberReader.close();
        }
        catch (Exception excpt)
        {
            System.out.println("Exception closing tag values file got via http");
            excpt.printStackTrace(System.out);
        }
        return bOK;
    }

    // this method is called to return the first list of tag grouping info
    // (label, units, system name, format)...
    public synchronized String[][] getTagInfo()
    {

        // if haven't got tag info yet, get it now!
        if (astrTagInfo == null)
        {

            // create an inputstream to read tag file from server
            LineNumberReader oLineNumberReader = null;
            String[][] aOutInfo = null;
            try
            {
                URL oURL = new URL("http://" + strURLPrefix + "/_ScriptLibrary/GetValues.asp?key=" + strTagInfo + "&action=tag&PC=" + strServerName);
                InputStream oInputStream = oURL.openStream();
                oLineNumberReader = new LineNumberReader(new InputStreamReader(oInputStream));
            }
            catch (Exception excpt)
            {
                System.out.println("Exception opening tag file via http");
                excpt.printStackTrace(System.out);
            }

            // read the tag info from the http inputstream
            try
            {
                oLineNumberReader.readLine(); // 1st line = DescCode, ignore for now
                oLineNumberReader.readLine(); // 2nd line = ODBCIndex, ignore for now
                oLineNumberReader.readLine(); // 3rd line = timestamp, ignore for now
                String strLabels = oLineNumberReader.readLine();
                String strUnits = oLineNumberReader.readLine();
                String strSysNames = oLineNumberReader.readLine();
                String strFormats = oLineNumberReader.readLine();
                oLineNumberReader.readLine(); // 8th line = data, ignore for now
                oLineNumberReader.readLine(); // 9th line, ignore for now

                // break each line into an array of substrings separated by commas...
                StringTokenizer oStrTokLabels = new StringTokenizer(strLabels, ",");
                StringTokenizer oStrTokUnits = new StringTokenizer(strUnits, ",");
                StringTokenizer oStrTokSysNames = new StringTokenizer(strSysNames, ",");
                StringTokenizer oStrTokFormats = new StringTokenizer(strFormats, ",");

                int iItems = oStrTokLabels.countTokens();

                // create a new list of tag grouping info
                aOutInfo = new String[iItems][4];
                for (int i = 0; i < iItems; i++)
                {
                    // Each row takes the next token of every line. If units, system names or
                    // formats have fewer tokens than labels, nextToken throws, the whole result
                    // becomes null, and the next call retries.
                    aOutInfo[i][0] = oStrTokLabels.nextToken();
                    aOutInfo[i][1] = oStrTokUnits.nextToken();
                    aOutInfo[i][2] = oStrTokSysNames.nextToken();
                    aOutInfo[i][3] = oStrTokFormats.nextToken();
                }
            }
            catch (Exception excpt)
            {
                System.out.println("Exception parsing tag file got via http");
                excpt.printStackTrace(System.out);
                aOutInfo = null;
            }

            // close the stream...
            try
            {
                oLineNumberReader.close();
            }
            catch (Exception excpt)
            {
                System.out.println("Exception closing tag file got via http");
                excpt.printStackTrace(System.out);
            }

            // record the tag grouping info
            astrTagInfo = aOutInfo;
        }
        // if this poll failed, astrTagInfo stays null and the next call tries again
        // return tag grouping info
        return astrTagInfo;
    }

    // Returns an item of the tag info held by the OPC client thread
    public String getTagInfoItem(int iRow, int iColumn)
    {
        // Passes straight to the client thread without the error handling of the other server
        // calls.
        return opcClientThread.getTagInfoItem(iRow, iColumn);
    }

    public boolean hasNonExpiringTagInfoKey()
    {
        // Not synchronized; the HTTP thread reads this flag while readValuesFromAsp may set it.
        return bHaveNonExpiringTagInfoKey;
    }

    // logs the error and updates the applet status or the status bar
    void handleError(Throwable t)
    {
        int newStatus;
        boolean bSevere; // if true, write stack traces and update the applet status

        System.err.println("ERROR: " + t.getMessage()); // NON-NLS
        // An OPCAppletException raises the status to GENERAL only when marked severe; otherwise it
        // only reaches the status bar. Any other Throwable is fatal.
        if (t instanceof OPCAppletException)
        {
            OPCAppletException ope = (OPCAppletException) t;
            newStatus = STATUS_GENERAL_ERROR;
            bSevere = ope.bSevere;
            if (bSevere)
            {
                if (ope.nestedException == null)
                {
                    ope.printStackTrace();
                }
                else
                {
                    ope.nestedException.printStackTrace();
                    // For an RMI failure the remote side's cause is held in
                    // RemoteException.detail, so it is printed as well.
                    if (ope.nestedException instanceof RemoteException)
                    {
                        Throwable remoteDetail
                                = ((RemoteException) ope.nestedException).detail;
                        if (remoteDetail == null)
                        {
                            System.err.println("NO NESTED REMOTE EXCEPTION");
                        }
                        else
                        {
                            System.err.print("NESTED REMOTE EXCEPTION: ");
                            remoteDetail.printStackTrace();
                        }
                    }
                }
            }
        }
        else
        {
            newStatus = STATUS_FATAL_ERROR;
            bSevere = true; // very serious!
            System.err.print("FATAL EXCEPTION: "); // NON-NLS
            t.printStackTrace();
        }
        System.err.println(); // empty line

        // The status is raised only to a higher level, so a second GENERAL error keeps the first
        // message. For example, a RemoteException while GENERAL (1) moves the status to FATAL (2),
        // but a severe OPCAppletException while FATAL changes nothing.
        if (bSevere)
        {
            // only update status if a more severe error is being thrown...
            if (newStatus > status)
            {
                setStatus(newStatus, t.getMessage());
            }
        }
        else
        {
            // write to status bar if not severe
            showStatus(t.getMessage());
        }
    }
}
