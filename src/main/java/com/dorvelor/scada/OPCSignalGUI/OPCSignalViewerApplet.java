/*
 * Runs a background thread that reads the page parameters and then takes one of two modes. It
 * either replays a comma-separated list of CSV files into a shared ring buffer, or polls a set of
 * peer OPC applets for tag values and appends one sample row per update to that buffer. Every open
 * strip chart window reads from the same buffer. Mouse clicks and requestNewStripChart only set
 * flags on the thread, and the thread opens each window itself between polling passes. Status and
 * error codes, the file load index and the pause flag are volatile applet fields shared with the
 * thread. Window configurations are saved to and loaded from a portfolio applet by numeric plot
 * ID.
 */
package com.dorvelor.scada.OPCSignalGUI;

import com.dorvelor.scada.applet.OPCApplet;
import com.dorvelor.scada.graphics.StatusStripChartPanel;
import com.dorvelor.scada.graphics.StringPlacer;
import com.dorvelor.scada.utils.CSVFileReader;
import com.dorvelor.scada.utils.HTMLUtil;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The applet itself is the colour lookup that the thread hands to every window it creates, so
 * getOpModeColor at the bottom of the class decides the colours of status signals.
 */
public class OPCSignalViewerApplet extends JApplet
	implements StatusStripChartPanel.ColourLookup
{
	/**
	 * Owns all runtime state: the peer applets, the signal list, the ring buffer and the list of
	 * open windows. It also listens to each window it creates, so configure, cancel and save
	 * events from a frame come back here and change the shared signal list or the portfolio
	 * records.
	 */
	public class RunThread extends Thread
	implements MultiOPCSignalDataStripChartFrame.Listener
	{            
		/**
		 * Parameter names are read once at the start of run(). Numeric values go through
		 * Long.decode or Integer.decode, so a "0x" hex prefix is accepted. Flag parameters are
		 * true only when they decode to a non-zero number, so "1" is true while "0", an empty
		 * value or "true" all give false.
		 */
		private static final String PARAM_GMT_OFFSET = "dblGMT_OffsetHrs"; 
		private static final String PARAM_TIME_ZOME = "strTimeZone"; 
		private static final String PARAM_SIZE_NAME = "strSiteName"; 
		private static final String PARAM_APPLET_LIST = "strAppletList"; 
		private static final String PARAM_PORTFOLIO_APPLET = "strPortfolioApplet"; 
		private static final String PARAM_PLOT_IDS = "strPlotIDs"; 
		private static final String PARAM_PAGE_ID = "strPageID"; 
		private static final String PARAM_USER_NAME = "strUserName"; 
		private static final String PARAM_APPLY_TIME_ZONE_OFFSET = "blnAddGMTOffset"; 
		private static final String PARAM_TAG_LIST = "TagList"; 
		private static final String PARAM_NO_OF_TAGS = "NoOfTags"; 
		private static final String PARAM_CSV_FILE_LIST = "strCSVFileList"; 
		private static final String PARAM_BUFFER_SIZE = "iBufferSizeSamples"; 
		private static final String PARAM_DEFAULT_WINDOW_QUALIFIER = "strDefaultWindowQualifier";
		private static final String PARAM_AUTOLOAD_FILES = "blnAutoLoad";
		private static final String PARAM_OPC_TAG_INFO_TIMEOUT = "iOPCAppletConnectTimeoutSecs";
		
		/**
		 * convertTimeStamp picks this pattern or the next one by looking at the fourth character
		 * from the end of the text.
		 */
		private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
		private static final String TIME_FORMAT_MS = "yyyy-MM-dd HH:mm:ss.SSS";
		/**
		 * Ring buffer depth in OPC mode when iBufferSizeSamples is missing, zero or does not
		 * parse.
		 */
		private static final int OPC_SIGNAL_BUFFER_LENGTH_SAMPLES = 2000;
		/**
		 * In file mode the default depth is the file count times this value, so a list of 5 files
		 * gives a buffer of 3000 samples.
		 */
		private static final int DEFAULT_SAMPLES_PER_RT_FILE = 600;
		/**
		 * Plot ID meaning "no saved configuration". A window opened with it starts unconfigured,
		 * and saving it creates a new portfolio record instead of updating one.
		 */
		private static final int DEFAULT_NEW_WINDOW_ID = -1;
		/**
		 * Sentinel meaning "use the mode's default depth". Both loaders test for -1 before
		 * creating the ring buffer.
		 */
		private static final int DEFAULT_BUFFER_SIZE = -1;
		/**
		 * Configuration string handed to a window when no saved configuration is loaded from the
		 * portfolio.
		 */
		private static final String TEST_CONFIG_INFO = "";	
		/**
		 * The count starts only once the first applet has returned tag info. It is not counted
		 * from the start of the search.
		 */
		private static final int OPC_APPLET_GET_TAG_INFO_TIMEOUT_SECS = 30;

		/**
		 * Indexed in the order of strAppletList, in parallel with m_aOpcAppletInfo. If the tag
		 * info wait times out, it is replaced by only the applets that answered.
		 */
		private OPCApplet[] m_aOpcApplets = null;
		private String[] m_aOpcAppletInfo = null;
		private boolean m_bOpcAppletsFound = false;
		/**
		 * Remains null unless an applet whose NAME equals strPortfolioApplet was found and
		 * returned tag info. Loading and saving configurations both check it for null first.
		 */
		private OPCApplet m_oEffectivePortfolioApplet = null;
		private boolean m_bIsPortfolio = false;

		OPCSignalViewerApplet m_oApplet = null;
		/**
		 * The handshake with the page thread uses these volatile fields. requestNewWindow writes
		 * the request flag and ID, and the polling loops read them, open the window and clear
		 * them.
		 */
		private volatile boolean m_bExit = false;
		private volatile boolean m_bNewWindowRequest = false;
		/**
		 * Set once all tag files have saved. After that, later saves of new plots do not write the
		 * tag files again.
		 */
		private boolean m_bTagFilesSaved = false;
		/**
		 * Stays false until the default windows are open and a polling loop is about to start, so
		 * requests that arrive earlier are refused rather than queued.
		 */
		private volatile boolean m_bReadyForWindowRequests = false;
		private volatile int m_iNewWindowRequestID = DEFAULT_NEW_WINDOW_ID;
		
		LinkedList<MultiOPCSignalDataStripChartFrame> m_WindowList = null;
		/**
		 * Entries 0 to m_iNoOfTags-1 follow the column order of the ring buffer. Derived signals
		 * added by configured windows are appended after them.
		 */
		OPCSignalInfo[] m_aSignalInfo = null;
		/**
		 * In OPC mode this is the sum of the applets' NoOfTags parameters. In file mode it is the
		 * first file's column count minus one. It sets the width of every row written to the
		 * buffer.
		 */
		Long m_iNoOfTags = null;
		/**
		 * Each value holds rows of at least four strings. Columns 0 to 2 are HTML-decoded and
		 * trimmed into the signal info, and column 3 is parsed as the format number.
		 */
		HashMap<OPCApplet, String[][]> m_oTagInfoHashMap = null;
		
		protected Long m_iGMTOffsetHours ;
		protected String m_strTimeZone;
		protected String m_strSiteName ;
		protected String m_strPageID ;
		protected String m_strUser;
		protected int[] m_aDefaultPlotIDs;
		protected Boolean m_bAddGMTOffset;
		protected Integer m_iRequestedBufferSize;
		protected String m_strDefaultWindowQualifier;   	
		protected Boolean m_bAutoLoad;   
		protected Integer m_iOPCAppletTagInfoTimeoutSecs = new Integer(OPC_APPLET_GET_TAG_INFO_TIMEOUT_SECS);
		StatusStripChartPanel.ColourLookup m_oColourLookup = null;
		OPCSignalDataRingBuffer m_oSignalData = null;
		/**
		 * Set from the first sample stored by the OPC loop, and never changed after that.
		 */
		long m_iFirstSampleTimestamp = 0;
		
		/**
		 * RunThread
		 */
		RunThread(OPCSignalViewerApplet in_oApplet)
		{
			// Stored before run() starts, so the constructor and the thread see the same applet
			// reference.
			m_oApplet = in_oApplet;
			m_oColourLookup = m_oApplet;
			m_WindowList = new LinkedList<MultiOPCSignalDataStripChartFrame>();
		}
		
		/**
		 * setStop : request to stop thread execution and exit 
		 * @param in_bVal	flag set to true or false
		 */
		public synchronized void setStop(boolean in_bVal)
		{
			// Every loop checks m_bExit between sleeps of 100 or 500 ms. A stop therefore takes
			// effect after the current sleep, or after any blocking call such as an open message
			// dialog.
			m_bExit = in_bVal;
		}      

		/**
		 * requestNewWindow : request to start a new window
		 * @param in_iNewWindowRequestID	specifies whether the request is for a predefined (>=0), or for new window
		 * @return			true if the applet and peers are ready to receive requests for new windows
		 */
		public synchronized boolean requestNewWindow(int in_iNewWindowRequestID)
		{
			// Only one request is held at a time. A second call made before the loop consumes the
			// first replaces the stored ID.
			if (m_bReadyForWindowRequests)
			{
				m_bNewWindowRequest = true;
				m_iNewWindowRequestID = in_iNewWindowRequestID;
			}
			return m_bReadyForWindowRequests;
		}
		
		/**
		 * areWindowsConfiguring : determine whether any of the opened windows are configuring 
		 * @return whether any of the opened windows are configuring 
		 */
		public boolean areWindowsConfiguring()
		{
			boolean bRetVal = false;
			
			// A window counts as configuring until it reports isConfigured. With no windows open
			// the result is false.
			for (MultiOPCSignalDataStripChartFrame o: m_WindowList)
			{
				if (!o.isConfigured())
				{
					bRetVal = true;
				}
			}
			return bRetVal;
		}

		/**
		 * closeWindowsWithErrorState : closes any opened windows that are in the error state
		 */
		public void closeWindowsWithErrorState()
		{
			// Removals are collected first and applied after the loop, because removing from the
			// LinkedList while iterating it would throw ConcurrentModificationException.
			LinkedList<MultiOPCSignalDataStripChartFrame>
				removeList = new LinkedList<MultiOPCSignalDataStripChartFrame>();
			
			for (MultiOPCSignalDataStripChartFrame o: m_WindowList)
			{
				// A failed window is hidden along with its dialog, and its error code is copied to
				// the applet through the outer setError. The message dialog is modal, so it stops
				// this thread and its polling until the user dismisses it.
				if (o.getError() != ERR_NONE)
				{
					if (o.getConfigDialog() != null && o.getConfigDialog().isVisible())
					{
						o.getConfigDialog().setVisible(false);
					}
					if (o.isVisible())
					{
						o.setVisible(false);
					}
					removeList.add(o);
					setError(o.getError());
					System.out.println("Closed and discarded window '" + o.getTitle() + "' due to error");
					
					JOptionPane.showMessageDialog(null,
							new String(STR_WINDOW_ERROR),
							STR_CONFIG,
							JOptionPane.ERROR_MESSAGE);
				}
				else if (o.isConfigured() && !o.getConfigDialog().isVisible() && !o.isVisible())
				{
					//discard configured windows that are no longer shown
					removeList.add(o);
					System.out.println("Discarded window '" + o.getTitle() + "' because it's no longer in use");

				}
			}
			
			for (MultiOPCSignalDataStripChartFrame w: removeList)
			{
				m_WindowList.remove(w);
			}
		}

		/**
		 * closeConfigPanels : closes any visible config panels
		 */
		public void closeConfigPanels()
		{
			// Called during shutdown so that no configuration dialog stays open after polling
			// stops.
			for (MultiOPCSignalDataStripChartFrame o: m_WindowList)
			{
				if (o.getConfigDialog().isVisible())
				{
					o.getConfigDialog().setVisible(false);
				}
			}
		}

		/**
		 * run : main thread loop
		 */
		public void run()
		{
			System.out.println(m_strName + " Starting runthread");

			//Common Initialisation
			try
			{
				// A missing parameter makes getParameter return null. Long.decode then throws, and
				// the catch sets the offset to 0.
				m_iGMTOffsetHours = Long.decode(m_oApplet.getParameter(PARAM_GMT_OFFSET));
			}
			catch (Exception e)
			{
				m_iGMTOffsetHours = new Long(0);
				System.out.println("GMT Offset defaulting to 0 hours");
			}
			m_strTimeZone = m_oApplet.getParameter (PARAM_TIME_ZOME);
			m_strSiteName = m_oApplet.getParameter (PARAM_SIZE_NAME);
			m_strPageID = m_oApplet.getParameter(PARAM_PAGE_ID);
			m_strUser = m_oApplet.getParameter (PARAM_USER_NAME);
			String strPlotIDs = m_oApplet.getParameter (PARAM_PLOT_IDS);
			m_strDefaultWindowQualifier = m_oApplet.getParameter(PARAM_DEFAULT_WINDOW_QUALIFIER);
			try
			{
				// A missing, empty or zero value gives the default of 30. A non-numeric value
				// throws and also falls back to 30. For example, "45" gives 45 seconds.
				m_iOPCAppletTagInfoTimeoutSecs = 
					new Integer(
							m_oApplet.getParameter(PARAM_OPC_TAG_INFO_TIMEOUT) != null &&
							m_oApplet.getParameter(PARAM_OPC_TAG_INFO_TIMEOUT).length() > 0 &&
							Integer.decode(m_oApplet.getParameter(PARAM_OPC_TAG_INFO_TIMEOUT)) != 0?
									Integer.decode(m_oApplet.getParameter(PARAM_OPC_TAG_INFO_TIMEOUT)):
									OPC_APPLET_GET_TAG_INFO_TIMEOUT_SECS);
			}
			catch (Exception e)
			{
				m_iOPCAppletTagInfoTimeoutSecs = new Integer(OPC_APPLET_GET_TAG_INFO_TIMEOUT_SECS);
				e.printStackTrace(System.out);
			}
			try
			{
				// This flag only affects the OPC loop. The file loader adds the GMT offset to
				// every row whatever this flag says.
				m_bAddGMTOffset = new Boolean(
						m_oApplet.getParameter(PARAM_APPLY_TIME_ZONE_OFFSET) != null &&
						m_oApplet.getParameter(PARAM_APPLY_TIME_ZONE_OFFSET).length() > 0 &&
						Long.decode(m_oApplet.getParameter(PARAM_APPLY_TIME_ZONE_OFFSET)) != 0);
			}
			catch (Exception e)
			{
				m_bAddGMTOffset = new Boolean(false);
				e.printStackTrace(System.out);
			}
			try
			{
				// A missing, empty or zero value, or one that does not parse, leaves -1. Each mode
				// then replaces -1 with its own default depth.
				m_iRequestedBufferSize = new Integer(
						(m_oApplet.getParameter(PARAM_BUFFER_SIZE) != null &&
						 m_oApplet.getParameter(PARAM_BUFFER_SIZE).length() > 0 &&
						 Integer.decode(m_oApplet.getParameter(PARAM_BUFFER_SIZE)) != 0)?
								 Integer.decode(m_oApplet.getParameter(PARAM_BUFFER_SIZE)):
								 DEFAULT_BUFFER_SIZE);
			}
			catch (Exception e)
			{
				m_iRequestedBufferSize = new Integer(DEFAULT_BUFFER_SIZE);
				e.printStackTrace(System.out);
			}
			try
			{
				m_bAutoLoad = new Boolean(
						m_oApplet.getParameter(PARAM_AUTOLOAD_FILES) != null &&
						m_oApplet.getParameter(PARAM_AUTOLOAD_FILES).length() > 0 &&
						Long.decode(m_oApplet.getParameter(PARAM_AUTOLOAD_FILES)) != 0);
			}
			catch (Exception e)
			{
				m_bAutoLoad = new Boolean(false);
				e.printStackTrace(System.out);
			}
			
			// "3,7" becomes plot IDs 3 and 7. Entries are not trimmed, and any entry that fails
			// parseInt keeps the array's initial 0.
			if (strPlotIDs != null && strPlotIDs.length() > 0)
			{
				String[] aDefaultPlotIDs = strPlotIDs.split(",");
				m_aDefaultPlotIDs = new int[aDefaultPlotIDs.length];
				for (int i = 0; i < aDefaultPlotIDs.length; i++)
				{
					try
					{
						m_aDefaultPlotIDs[i] = Integer.parseInt(aDefaultPlotIDs[i]);
					}
					catch (Exception e)
					{
						e.printStackTrace(System.out);
					}
				}
			}

			// The page ID is passed to saveCFG_Info as the key of new records, so a random UUID is
			// made when the page supplies none.
			if (m_strPageID == null || m_strPageID.length() == 0)
			{
				//Create and randomly allocate a new page ID
				UUID uuid = UUID.randomUUID();
				m_strPageID = uuid.toString(); // Just make one up...			
			}

			System.out.println("Page ID = " + m_strPageID);
			
			// A non-empty strCSVFileList selects the file viewer mode. Otherwise the thread
			// connects to the OPC applets.
			if (m_oApplet.getParameter(PARAM_CSV_FILE_LIST) != null && m_oApplet.getParameter(PARAM_CSV_FILE_LIST).length() > 0)
			{
				RunAsRealTimeFileViewer();
			}
			else
			{
				// Running as a normal OPC Signal Viewer (connecting to OPCApplets and grabbing running OPC data)
				m_oApplet.setStatus(STATUS_CONNECTING_OPC);
					
				// Look for configured OPCApplets
				findOPCApplets(10, 500);
				
				// findOPCApplets leaves the found flag false when there is no applet list or it
				// was stopped while searching. In that case run goes straight to the closing
				// steps.
				if (m_bOpcAppletsFound)
				{
					m_oTagInfoHashMap = new HashMap<OPCApplet, String[][]>();
					boolean bAllInfoFound = false;
					boolean bTimerElapsed = false;
					long iNanoStart = -1;

					// Each pass asks only the applets that have not yet answered. If no applet
					// ever answers, the timer never starts and the loop runs until stop is
					// requested.
					while (!bAllInfoFound && !bTimerElapsed && !m_bExit)
					{
						// Search all OPCApplets for information on their tags
						// and keep whatever was found in a hash map
						for (int i = 0; i < m_aOpcApplets.length; i++)
						{
							if (!m_oTagInfoHashMap.containsKey(m_aOpcApplets[i]))
							{
								System.out.println(String.format("Looking for Tag Info in %s...", m_aOpcApplets[i].getParameter("NAME")));
								String[][] aTagInfo = m_aOpcApplets[i].getTagInfo();

								if (aTagInfo != null)
								{
									m_oTagInfoHashMap.put(m_aOpcApplets[i], aTagInfo);
								}
							}
						}

						// All found yet?
						bAllInfoFound = m_oTagInfoHashMap.size() == m_aOpcApplets.length;

						if (m_oTagInfoHashMap.size() > 0)
						{
							// Start timer once we find some info, else keep waiting
							if (iNanoStart < 0)
							{
								iNanoStart = System.nanoTime();
							}
							// Elapsed nanoseconds are divided down to whole seconds before
							// comparing, so with the 30-second default the loop ends once 31 full
							// seconds have passed.
							bTimerElapsed = (System.nanoTime() - iNanoStart) /1000000000 >  m_iOPCAppletTagInfoTimeoutSecs.intValue(); 
						}
						else
						{
							bTimerElapsed = false;
						}

						if (!bAllInfoFound && !bTimerElapsed && !m_bExit)
						{
							try
							{
								sleep(500);
							}
							catch (Exception e)
							{
							}
						}
					}
				
					// The new array follows the HashMap's key order, which need not match
					// strAppletList. Signal indexes and data columns below both follow this new
					// order, so they stay aligned with each other.
					if (bTimerElapsed && !bAllInfoFound)
					{
						// Proceed with the applets that returned tag info
						m_aOpcApplets = m_oTagInfoHashMap.keySet().toArray(new OPCApplet[0]);
						
						// Drop the portfolio applet if it returned no tag info
						if (m_oEffectivePortfolioApplet != null && !m_oTagInfoHashMap.containsKey(m_oEffectivePortfolioApplet))
						{
							m_oEffectivePortfolioApplet = null;
						}
						
						System.out.println(String.format("Timed out getting all tag info, proceeding with available tags..."));
					}
					
					// The buffer width comes from the applets' NoOfTags parameters, while the
					// signal list below is built from the tag info rows.
					m_iNoOfTags = new Long(0);
					for (OPCApplet o: m_aOpcApplets)
					{
						if (o.getParameter(PARAM_NO_OF_TAGS).length() > 0)
						{
							m_iNoOfTags += Long.decode(o.getParameter(PARAM_NO_OF_TAGS));
						}
					}

					// With a total of zero tags, no buffer or window is created and the thread
					// moves straight to closing.
					if (m_iNoOfTags > 0)
					{
						System.out.println("Tag Info found.");
						if (m_iRequestedBufferSize.intValue() == -1)
						{
							m_iRequestedBufferSize = new Integer(OPC_SIGNAL_BUFFER_LENGTH_SAMPLES);
						}
						m_oSignalData = new OPCSignalDataRingBuffer(m_iNoOfTags.intValue(), m_iRequestedBufferSize.intValue());
						m_aSignalInfo = new OPCSignalInfo[m_iNoOfTags.intValue()];
						
						LinkedList<OPCSignalInfo> signalInfoList = new LinkedList<OPCSignalInfo>();
						String[][] aTagInfo;
						int iFormat;
						int k = 0;

						// k counts across all applets in array order. Signal k therefore matches
						// column k of every row that mainOPCLoop builds by walking the applets in
						// the same order.
						for (OPCApplet oApplet : m_aOpcApplets)
						{
							// For each applet...
							aTagInfo = m_oTagInfoHashMap.get(oApplet);
							for (int i = 0; i < aTagInfo.length; i++)
							{
								iFormat = Long.valueOf(aTagInfo[i][3]).intValue();
								try
								{
									signalInfoList.addLast
										(new OPCSignalInfo(
												HTMLUtil.htmlDecode(aTagInfo[i][0]).trim(),
												HTMLUtil.htmlDecode(aTagInfo[i][1]).trim(),
												k++,
												HTMLUtil.htmlDecode(aTagInfo[i][2]).trim(),
												iFormat));
								}
								catch (Exception e)
								{
									System.out.println(e.toString());
								}
							}					
						}
						m_aSignalInfo = signalInfoList.toArray(new OPCSignalInfo[0]);
						
						// Default windows are opened before polling starts, so they already have
						// the signal list and the empty buffer and fill as samples arrive.
						if (m_aDefaultPlotIDs != null && m_aDefaultPlotIDs.length > 0)
						{
							for (int i : m_aDefaultPlotIDs)
							{
								createNewWindow(i, false);						
							}
						}

						// Main OPC loop
						mainOPCLoop();
					}
					else
					{
						System.out.println("No tags found, quitting.");
					}
				}
			}
				
			// Windows are not closed here. They are marked disconnected and stay open with the
			// data they already hold.
			m_oApplet.setStatus(STATUS_CLOSING);
			closeConfigPanels();

			for (MultiOPCSignalDataStripChartFrame oWindow : m_WindowList)
			{
				oWindow.setDisconnected(true);
			}
		}

		/**
		 * Status after autoload is READY if at least one file was processed, RT_FILES_PAUSED if a
		 * pause stopped the load before any file, and ERROR otherwise. Without autoload, the files
		 * are loaded on the first window request instead.
		 */
		private void RunAsRealTimeFileViewer()
		{
			int iRTFLoaded = 0;
			int iRTFs = 0;
			// Counts the entries in the list, which is compared with the loader's return value to
			// tell whether every file has been processed.
			iRTFs = m_oApplet.getParameter(PARAM_CSV_FILE_LIST).split(",").length;
			
			if (m_bAutoLoad)
			{
				m_oApplet.setStatus(STATUS_LOADING_RT_FILES);
				iRTFLoaded = loadRealTimeFiles();

				if (iRTFLoaded > 0)
				{
					m_oApplet.setStatus(STATUS_READY);
				}
				else
				{
					if (OPCSignalViewerApplet.this.m_bRTFileLoadPaused)
					{
						m_oApplet.setStatus(STATUS_RT_FILES_PAUSED);
					}
					else
					{
						m_oApplet.setStatus(STATUS_ERROR);
					}
				}
			}
			else
			{
				m_oApplet.setStatus(STATUS_READY);
			}
		
			// Any files not yet loaded are loaded before the default windows open. The first
			// successfully read file creates the signal list and buffer that createNewWindow hands
			// to each window.
			if (m_aDefaultPlotIDs != null && m_aDefaultPlotIDs.length > 0)
			{
				if (iRTFLoaded != iRTFs)
				{
					iRTFLoaded = loadRealTimeFiles();
				}
				for (int i : m_aDefaultPlotIDs)
				{
					createNewWindow(i, false);						
				}
			}	
			m_bReadyForWindowRequests = true;
			while (!m_bExit)
			{
				closeWindowsWithErrorState();
				
				// Loads any remaining files unless loading is paused, sets the status and then
				// opens the window in disconnected mode. Once every file is done the loader resets
				// its index but returns the full count, so later requests skip the load.
				if (m_bNewWindowRequest)
				{
					if (m_oApplet.getStatus() != STATUS_ERROR)
					{
						if (iRTFLoaded != iRTFs)
						{
							if (!OPCSignalViewerApplet.this.m_bRTFileLoadPaused)
							{
								m_oApplet.setStatus(STATUS_LOADING_RT_FILES);
								iRTFLoaded = loadRealTimeFiles();
							}
						}
						if (iRTFLoaded > 0)
						{
							if (OPCSignalViewerApplet.this.m_bRTFileLoadPaused)
							{
								m_oApplet.setStatus(STATUS_RT_FILES_PAUSED);
							}
							else
							{
								// A partial load sets ERROR but still opens the window. The next
								// request will then be refused with the error dialog.
								if (iRTFLoaded == iRTFs)
								{
									m_oApplet.setStatus(STATUS_READY);
								}
								else
								{
									m_oApplet.setStatus(STATUS_ERROR);
								}
							}
							createNewWindow(m_iNewWindowRequestID, true);						
							// Resets the ID to the "new window" value so a stale plot ID is not
							// reused.
							m_iNewWindowRequestID = -1;
						}
						else
						{
							m_oApplet.setStatus(STATUS_ERROR);
						}
					}
					else
					{
						JOptionPane.showMessageDialog(null,
								new String(STR_WINDOW_OPEN_ERROR),
								STR_CONFIG,
								JOptionPane.ERROR_MESSAGE);
						System.out.println("Cannot create new window: applet in error state");
					}
					// Cleared in every branch, so a refused request is dropped rather than
					// retried.
					m_bNewWindowRequest = false;
				}
				
				try
				{
					sleep(100);
				}
				catch (Exception e) {}
			}			
		}
		
		// kept from one call to the next, so that a resumed load adds to the data loaded before
		CSVFileReader oFirstCSVFileReader = null;
		/**
		 * Time in ms of the last row stored. Rows that are invalid or out of order are stamped
		 * with it, so buffer times never go backwards.
		 */
		long iLastTimeStamp = 0;

		/**
		 * Starts from the applet's m_iCurrentRealTimeFileLoadIndex and checks the pause flag
		 * before each file. It returns the index reached. For example, with 4 files paused after 2
		 * it returns 2. A later call loads files 2 and 3, resets the index to 0 and returns 4.
		 */
		private int loadRealTimeFiles()
		{
			String[] aURLs = m_oApplet.getParameter(PARAM_CSV_FILE_LIST).split(",");
			int iLoaded = m_iCurrentRealTimeFileLoadIndex;
			
			try
			{
				for (int iCurrentURL = iLoaded; 
					iCurrentURL < aURLs.length && 
					!OPCSignalViewerApplet.this.m_bRTFileLoadPaused;
					iCurrentURL++)
				{
					String strURL = aURLs[iCurrentURL];

					System.out.println("Attempting to read file: " + strURL);

					// The index moves on before the file is read, so a file that fails to load
					// counts as processed and is not retried on resume.
					m_iCurrentRealTimeFileLoadIndex++;
					CSVFileReader oCSVFileReader = null;
					try
					{
						oCSVFileReader = new CSVFileReader(strURL, false);
						System.out.println("Successfully read file: " + strURL);
					}
					catch (Exception e)
					{
						if (e.getClass() == FileNotFoundException.class)
						{
							System.out.println("File not found: " + strURL);
						}
						else
						{
							e.printStackTrace(System.out);
						}
						oCSVFileReader = null;
					}
					
					boolean bBadRTFile = false;
					
					if (oCSVFileReader != null)
					{
						LinkedList<OPCSignalInfo> signalInfoList = null;

						// Only the first readable file builds the tag list and the buffer. Later
						// files are checked against its headers.
						if (oFirstCSVFileReader == null)
						{
							//the first file defines the tag list
							oFirstCSVFileReader = oCSVFileReader;

							// Minus 1 because the first column holds the timestamps
							m_iNoOfTags = new Long(oFirstCSVFileReader.getColumns() - 1);

							if (m_iRequestedBufferSize.intValue() == -1)
							{
								m_iRequestedBufferSize =
									new Integer(aURLs.length * DEFAULT_SAMPLES_PER_RT_FILE);
							}
							m_oSignalData =
								new OPCSignalDataRingBuffer(m_iNoOfTags.intValue(), m_iRequestedBufferSize.intValue());
								
							m_aSignalInfo = new OPCSignalInfo[m_iNoOfTags.intValue()];
							
							signalInfoList = new LinkedList<OPCSignalInfo>();
							int iFormat;
							int k = 0;

							for (int i = 0; i < m_aSignalInfo.length; i++)
							{
								iFormat = 101;
								try
								{
									signalInfoList.addLast
										(new OPCSignalInfo(
												oFirstCSVFileReader.getColumnHeader(i+1).trim(),
												"",
												k++,
												"sysname",
												iFormat));
									System.out.println(
											"Adding tag: " + 
											oFirstCSVFileReader.getColumnHeader(i+1).trim());
								}
								catch (Exception e)
								{
									System.out.println(e.toString());
								}
							}
							m_aSignalInfo = signalInfoList.toArray(
								new OPCSignalInfo[0]);
						}

						// A later file whose headers differ from the first file's is treated as
						// bad, and none of its rows are stored.
						if (oFirstCSVFileReader.columnHeaderMatches(oCSVFileReader))
						{
							// Row 0 is skipped. Headers come from getColumnHeader, and data rows
							// start at index 1.
							for (int i = 1; i < oCSVFileReader.getRows(); i++)
							{
								String[] aTemp = oCSVFileReader.getRowAsArray(i);
								double[] aValues = new double[aTemp.length - 1];
								boolean bValidData = true;
								String strTimestamp = aTemp[0];

								try
								{
									// Parse the row values as doubles
									for (int j = 1; j < aTemp.length; j++)
									{
										// An empty cell becomes NaN for that tag only. A cell that
										// fails parseDouble throws and invalidates the whole row.
										if (aTemp[j] != null && aTemp[j].length() > 0)
										{
											aValues[j-1] = Double.parseDouble(aTemp[j]);
										}
										else
										{
											// Null or empty string, flag this as a bad value
											aValues[j-1] = Double.NaN;											
										}
									}
								}
								catch (Exception e)
								{
									e.printStackTrace(System.out);
									bValidData = false;
								}
								
								// Apply the GMT offset to the timestamps read from file
								Calendar oCal = convertTimeStamp(strTimestamp);
								// A missing or unparseable timestamp takes the last stored time,
								// and the row is made invalid.
								if (oCal == null)
								{
									// no time stamp: invalid, at the last time stamp
									oCal = Calendar.getInstance();
									oCal.setTimeInMillis(iLastTimeStamp);
									bValidData = false;
								}
								// With an offset of 2 hours, a row stamped 10:00:00 is stored as
								// 12:00:00.
								oCal.add(Calendar.HOUR_OF_DAY, m_iGMTOffsetHours.intValue());

								// After the offset is added, a row earlier than the previous one
								// is invalidated. Equal times are still accepted.
								if (oCal.getTimeInMillis() < iLastTimeStamp)
								{
									// data is from the past
									bValidData = false;
								}								

								if (!bValidData)
								{
									//invalidate the values and reuse the last timestamp
									System.out.println(
									"Invalidating readings from "+
									"timestamp= "+strTimestamp);
									for (int j = 0; j < aValues.length; j++)
									{
										aValues[j] = Double.NaN;
									}
									// For the very first row iLastTimeStamp is still 0, so an
									// invalid first row keeps its own (offset) time.
									if (iLastTimeStamp > 0)
									{
										oCal.setTimeInMillis(iLastTimeStamp);
									}
								}
								
								try
								{
									m_oSignalData.addDataToRingBufferHead(aValues, oCal);
								}
								catch (OPCSignalDataRingBuffer.FunctionNotSupportedByMaskedCopyException e)
								{
									System.out.println("Exception updating ringbuffer");
								}
								// Also updated for invalid rows, but those already carry the
								// previous time, so the value never decreases.
								iLastTimeStamp = oCal.getTimeInMillis();
							}
						}
						else
						{
							bBadRTFile = true;
						}
					}
					else
					{
						bBadRTFile = true;
					}		

					// A bad file adds one all-NaN row at the last stored time. Charts then show a
					// gap instead of joining across it. This happens only once a tag list exists.
					if (bBadRTFile)
					{
						System.out.println("Could not load file: " + strURL);

						//Store a NaN sample so that graphs keep scrolling
						if (oFirstCSVFileReader != null)
						{
							// The row width is taken from m_iNoOfTags, the same as rows from good
							// files.
							double[] aValues = 
								new double[m_iNoOfTags.intValue()];
							for (int j = 0; j < aValues.length; j++)
							{
								aValues[j] = Double.NaN;
							}
							try
							{
								Calendar oCal = Calendar.getInstance();
								oCal.setTimeInMillis(iLastTimeStamp);
								m_oSignalData.addDataToRingBufferHead(aValues, oCal);
							}
							catch (OPCSignalDataRingBuffer.FunctionNotSupportedByMaskedCopyException e)
							{
								System.out.println("Exception updating ringbuffer");
							}
						}
					}
					else
					{
						System.out.println(
						"Read " + oCSVFileReader.getRows() + " lines " +
						"of data from " + strURL);
					}
				}
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace(System.out);
				m_oApplet.setError(ERR_OUT_OF_MEMORY);
				return m_iCurrentRealTimeFileLoadIndex;
			}
			catch (Throwable e)
			{
				e.printStackTrace(System.out);
				m_oApplet.setError(ERR_UNSPECIFIC);
				return m_iCurrentRealTimeFileLoadIndex;
			}
			
			//reset the load index once all files have been loaded
			int iTemp = m_iCurrentRealTimeFileLoadIndex;
			// Resetting to 0 lets a later call reload the whole list. The value returned is still
			// the full count, so callers see that everything loaded.
			if (m_iCurrentRealTimeFileLoadIndex == aURLs.length)
			{
				m_iCurrentRealTimeFileLoadIndex = 0;
			}
			return iTemp;
		}

		/**
		 * Each pass waits until the master applet reports a new timestamp or 10 s pass. It then
		 * builds one row with a column for every tag, pushes it into the buffer and refreshes the
		 * visible windows. Window requests and failed windows are handled inside the wait, every
		 * 100 ms.
		 */
		protected void mainOPCLoop()
		{
			// These arrays run parallel to m_aOpcApplets. aUpdated records which applets reported
			// a new timestamp during the current wait.
			String[] aUpdateTime = new String[m_aOpcApplets.length];
			String[] aLastUpdateTime = new String[m_aOpcApplets.length];
			boolean[] aUpdated = new boolean[m_aOpcApplets.length];
			String strNewTimeStamp = "";
			long iLastUpdateTimeMs = (Calendar.getInstance()).getTimeInMillis();
			long iCurrentUpdateTimeMs = 0;
			// Set once, to the first applet whose timestamp changes, and never moved to another
			// applet after that.
			int iMasterTimeServerIndex = -1;
			int iNewTimeStamps = 0;
			Calendar oCurrentTimeStamp = null;
			// Difference between system time and master time at the last real update. It stamps
			// rows made after a timeout.
			long iSystemToMasterTimeDiffMs = 0;

			for (int i = 0; i < aUpdateTime.length; i++)
			{
				aUpdateTime[i] = "";
			}

			// Requests become valid only now, after the tag list, buffer and default windows
			// exist.
			m_bReadyForWindowRequests = true;
			m_oApplet.setStatus(STATUS_READY);
			while (!m_bExit)
			{
				boolean bTimeout = false;

				//Wait for new data from the OPCApplets
				for (int i = 0; i < aUpdated.length; i++)
				{
					aUpdated[i] = false;
				}
				oCurrentTimeStamp = null;
				// The wait ends when the master's new timestamp parses. It also ends after 10 s
				// without a sample, but only once a master has been chosen, so before that it
				// waits without limit.
				while (oCurrentTimeStamp == null && !bTimeout && !m_bExit)
				{
					closeWindowsWithErrorState();
					
					if (m_bNewWindowRequest)
					{
						//Window requests are coming from outside
						//the class on the separate thread
						if (m_oApplet.getStatus() != STATUS_ERROR)
						{
							// Windows in OPC mode are created connected, so they follow live data.
							createNewWindow(m_iNewWindowRequestID, false);						
							m_iNewWindowRequestID = -1;
						}
						else
						{
							JOptionPane.showMessageDialog(null,
									new String(STR_WINDOW_OPEN_ERROR),
									STR_CONFIG,
									JOptionPane.ERROR_MESSAGE);
							System.out.println("Cannot create new window: applet in error state");
						}
						m_bNewWindowRequest = false;
					}

					//check each applet for a new update time
					for (int i = 0; i < m_aOpcApplets.length; i++)
					{
						if (m_aOpcApplets[i].isActive() && !aUpdated[i])
						{
							aLastUpdateTime[i] = aUpdateTime[i];
							// The first poll compares against the empty strings set above, so any
							// non-empty timestamp counts as new.
							aUpdateTime[i] = String.format("%s", m_aOpcApplets[i].getLastUpdatedTime());
							if (!aUpdateTime[i].equals(aLastUpdateTime[i]) &&
									aUpdateTime[i].length() > 0)
							{
								iNewTimeStamps++;
								aUpdated[i] = true;

								if (iMasterTimeServerIndex < 0)
								{
									// the first applet to report a new time stamp becomes the master time server
									iMasterTimeServerIndex = i;
								}
							}
						}
					}

					// new data once the master time server has a new time stamp
					if (iMasterTimeServerIndex > -1 && aUpdated[iMasterTimeServerIndex])
					{
						// convertTimeStamp returns null for text it cannot parse. The wait then
						// goes on even though the master showed an update.
						oCurrentTimeStamp = convertTimeStamp(aUpdateTime[iMasterTimeServerIndex]);
					}
					
					//time out after 10s without an update once a master time server is known
					if ((Calendar.getInstance()).getTimeInMillis() - iLastUpdateTimeMs >= 10000 && iMasterTimeServerIndex > -1)
					{
						bTimeout = true;
					}
					else
					{
						try
						{
							sleep(100);
						}
						catch (Exception e) {}
					}
				}
				iCurrentUpdateTimeMs = (Calendar.getInstance()).getTimeInMillis();
				Object strData = "";
				Object strNextItem = "";
				// Slots start as NaN, so a tag whose value is missing or does not parse stays NaN.
				double[] dData = new double[m_iNoOfTags.intValue()];
				java.util.Arrays.fill(dData, Double.NaN); // a value that does not parse stays missing
				int k = 0;
				// Applets that did not update in this pass contribute "NaN" for every tag, so the
				// row width stays fixed.
				for (int j = 0; j < m_aOpcApplets.length; j++)
				{
					// For each applet...
					for (int i = 0; i < m_oTagInfoHashMap.get(m_aOpcApplets[j]).length; i++)
					{
						try
						{
							if (m_aOpcApplets[j].isActive() && aUpdated[j])
							{
								// The index in dData[k++] is evaluated before the value is parsed.
								// When parsing or the String cast throws, k has already moved on
								// and later tags keep their columns.
								strNextItem = m_aOpcApplets[j].getTagValueByIndex(i);
							}
							else
							{
								strNextItem = "NaN";
							}

							dData[k++] = Double.parseDouble( (String) strNextItem);
							strData = String.format("%s,%s", strData, strNextItem);
						}
						catch (Exception e)
						{
						}
					}
				}
					
				// With a master update, the row uses the master's time and the clock difference is
				// refreshed. After a timeout it uses system time minus that difference. For
				// example, if system time was 2500 ms ahead at the last update, a timeout at
				// system time T is stamped T−2500.
				if (iMasterTimeServerIndex > -1 && aUpdated[iMasterTimeServerIndex])
				{
					strNewTimeStamp = aUpdateTime[iMasterTimeServerIndex];
					oCurrentTimeStamp = convertTimeStamp(strNewTimeStamp);
					iSystemToMasterTimeDiffMs = iCurrentUpdateTimeMs - oCurrentTimeStamp.getTimeInMillis();
				}
				else
				{
					oCurrentTimeStamp = Calendar.getInstance();
					oCurrentTimeStamp.setTimeInMillis(iCurrentUpdateTimeMs - iSystemToMasterTimeDiffMs);
					strNewTimeStamp = String.format(
						"%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS",
						oCurrentTimeStamp);
				}

				// The offset here is applied only when blnAddGMTOffset is set, unlike the file
				// loader.
				if (m_bAddGMTOffset)
				{
					oCurrentTimeStamp.add(Calendar.HOUR_OF_DAY, m_iGMTOffsetHours.intValue());
				}

				if (m_iFirstSampleTimestamp == 0)
				{
					m_iFirstSampleTimestamp = oCurrentTimeStamp.getTimeInMillis();
				}

				{
					try
					{
						// Each sample is stored once in the shared buffer, and every visible
						// window then redraws from it. Hidden windows catch up from the buffer
						// when shown again.
						m_oSignalData.addDataToRingBufferHead(dData, oCurrentTimeStamp);
					}
					catch (OPCSignalDataRingBuffer.FunctionNotSupportedByMaskedCopyException e)
					{
						System.out.println("Exception updating ringbuffer");
					}
					for (MultiOPCSignalDataStripChartFrame o : m_WindowList)
					{
						if (o.isVisible())
						{
							//update a window if it is visible
							o.updateDisplayedData(m_oSignalData);
						}
					}
				}

				// The 10-second timeout counts again from this sample.
				iLastUpdateTimeMs = iCurrentUpdateTimeMs;
				iNewTimeStamps = 0;
				bTimeout = false;
				for (int i = 0; i < aUpdated.length; i++)
				{
					aUpdated[i] = false;
				}

				try
				{
					sleep(100);
				}
				catch (Exception e) {}
			}
		}		

		/**
		 * If the fourth character from the end is '.', the text is read with the millisecond
		 * pattern, as in "...12:34:56.789". Otherwise it is read with the seconds pattern in the
		 * default time zone. Null, empty, short or unparseable text gives null.
		 */
		protected Calendar convertTimeStamp(String in_strTimeStamp)
		{
			if (in_strTimeStamp != null && in_strTimeStamp.length() > 0)
			{
				Calendar cal = Calendar.getInstance();

				try
				{
					if (in_strTimeStamp.charAt(in_strTimeStamp.length() - 4) == '.')
					{
						SimpleDateFormat dateFormatMs = new SimpleDateFormat(TIME_FORMAT_MS);
						cal.setTime(dateFormatMs.parse(in_strTimeStamp));
					}
					else
					{
						SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
						cal.setTime(dateFormat.parse(in_strTimeStamp));
					}
					return cal;
				}
				catch (Exception e)
				{
					e.printStackTrace(System.out);
					return null;
				}
			}
			else
			{
				return null;
			}
		}		

		/**
		 * createNewWindow: create a new, pre-configured stripchart window with save option
		 * @param in_iID : the portfolio ID of the configuration file
		 */
		protected void createNewWindow(int in_iID, boolean in_bDisconnected)
		{
			// A non-negative ID loads that plot's saved configuration from the portfolio. If the
			// load fails, a message is shown and the window still opens with the default
			// configuration string.
			String strConfigInfo = TEST_CONFIG_INFO;
			
			if (in_iID != DEFAULT_NEW_WINDOW_ID)
			{
				//load the saved configuration from the portfolio
				if (m_oEffectivePortfolioApplet != null)
				{
					int[] aTemp = new int[1];
					aTemp[0] = in_iID;
					String[] aConfigInfo =
						m_oEffectivePortfolioApplet.getCFG_InfoArray(aTemp);
					if (aConfigInfo != null && aConfigInfo.length > 0)
					{
						strConfigInfo = aConfigInfo[0];
						// The first 16 characters of the saved string are read as a hexadecimal
						// version number, which is only logged.
						String strVersion = strConfigInfo.substring(0, 16); 
						int iVersion = Integer.parseInt(strVersion, 16);
						System.out.println("Loaded config info file version " + iVersion);
					}
					else
					{
						JOptionPane.showMessageDialog(null,
								new String(STR_SETUP_LOAD_ERROR),
								STR_CONFIG,
								JOptionPane.INFORMATION_MESSAGE);			
					}							
				}
				else
				{
					JOptionPane.showMessageDialog(null,
							new String(STR_SETUP_LOAD_ERROR_PORTFOLIO),
							STR_CONFIG,
							JOptionPane.INFORMATION_MESSAGE);			
				}	
			}
			
			// The title is the site name, with the default qualifier appended after a space when
			// one is set.
			String strWindowName = m_strSiteName;
			if (m_strDefaultWindowQualifier != null && m_strDefaultWindowQualifier.length() > 0)
			{
				strWindowName = strWindowName + " " + m_strDefaultWindowQualifier;
			}
			
			// Each window gets the current signal list, the shared buffer and the number of open
			// windows plus one.
			MultiOPCSignalDataStripChartFrame oWindow =
				new MultiOPCSignalDataStripChartFrame(
						strConfigInfo, m_aSignalInfo, m_oColourLookup, m_WindowList.size() + 1, 
						m_iGMTOffsetHours.intValue(), m_strTimeZone, strWindowName,
						m_oSignalData, in_bDisconnected);
			oWindow.setPlotID(in_iID);
			// Registering this thread lets the frame's configure, cancel and save events reach the
			// handlers below.
			oWindow.addMultiOPCSignalDataStripChartFrameListener(this);
			oWindow.setVisible(true);
			m_WindowList.addLast(oWindow);
		}
		
		/**
		 * multiOPCSignalDataStripChartFrameConfigureCancelled : called when user cancels a config dialog (delete the window)
		 * @param 	in_oEvent : an event object
		 */
		public void multiOPCSignalDataStripChartFrameConfigureCancelled(
			MultiOPCSignalDataStripChartFrame.Event in_oEvent)
		{
			// A cancelled window is dropped from the list, so it is no longer refreshed or
			// checked.
			MultiOPCSignalDataStripChartFrame oFrame = (MultiOPCSignalDataStripChartFrame)in_oEvent.getSource();
			m_WindowList.remove(oFrame);
		}
		
		/**
		 * multiOPCSignalDataStripChartFrameConfigured : called when a configuration is made in a multi signal chart (try to add any derived signals
		 * that are needed by the data series elements)
		 * @param 	in_oEvent : an event object
		 */
		public void multiOPCSignalDataStripChartFrameConfigured(
			MultiOPCSignalDataStripChartFrame.Event in_oEvent)
		{
			// Status and summed signals derived for this window are appended to the end of the
			// shared signal list. The enlarged list is then pushed to every open window, so each
			// window can choose the new signals.
			MultiOPCSignalDataStripChartFrame oFrame = (MultiOPCSignalDataStripChartFrame)in_oEvent.getSource();
			Vector<OPCSignalInfo> tempVector = new Vector<OPCSignalInfo>();
			
			
			if (oFrame.getUsedStatusSignals() != null)
			{
				for (OPCStatusSignal o : oFrame.getUsedStatusSignals())
				{
					try
					{
						OPCSignalInfo oNewItem = o.setupDerivedSignal(m_oSignalData);
						if (oNewItem != null)
						{
							System.out.println("Added status signal " + oNewItem.getSignalName());
							tempVector.add(oNewItem);
						}
					}
					catch (OPCSignalDataRingBuffer.FunctionNotSupportedByMaskedCopyException e)
					{
						System.out.println("Cannot create derived signal: " + e.toString());
					}
				}
			}

			// Set up any summed signals?
			OPCSignalInfo[] aDerivedSignalInfo = oFrame.configureSummedSignals(m_oSignalData);

			// Nothing changes when the window needs no derived signals.
			if (tempVector.size() > 0 || aDerivedSignalInfo.length > 0)
			{
				// Add all the derived signals to the applet's member collection
				LinkedList<OPCSignalInfo> tempList =
					new LinkedList<OPCSignalInfo>();
				for (OPCSignalInfo o : m_aSignalInfo)
				{
					tempList.addLast(o);
				}
				for (OPCSignalInfo o : tempVector)
				{
					tempList.addLast(o);						
				}
				for (OPCSignalInfo o : aDerivedSignalInfo)
				{
					tempList.addLast(o);						
				}
				m_aSignalInfo = tempList.toArray(new OPCSignalInfo[0]);
			
				// configure ALL windows
				for (MultiOPCSignalDataStripChartFrame o : m_WindowList)
				{
					o.setOPCSignalInfo(m_aSignalInfo);
				}
			}
		}
		
		/**
		 * multiOPCSignalDataStripChartFrameConfigureSave : called when a configuration save is required in the multi signal chart
		 * @param 	in_oEvent : an event object
		 * @param	in_strConfigInfo : the plot name first, followed by a the hex string for persistent config info
		 */
		public void multiOPCSignalDataStripChartFrameConfigureSave(
			MultiOPCSignalDataStripChartFrame.Event in_oEvent, String in_strConfigInfo)
		{
			// The text before the first comma is the window name and the text after it is the
			// configuration. Anything after a second comma is ignored.
			boolean bSaved = true;

			if (m_oEffectivePortfolioApplet != null)
			{
				MultiOPCSignalDataStripChartFrame oFrame = (MultiOPCSignalDataStripChartFrame)in_oEvent.getSource();

				//split into the window name and the config string
				String[] aTemp = in_strConfigInfo.split(",");
				
				String strWindowName = aTemp[0];
				String strConfigInfo = aTemp[1];
				System.out.println(strConfigInfo);

				// An unsaved window gets a new portfolio record, and its plot ID is taken from the
				// save call. The save counts as successful only if that ID is not -1 and the tag
				// files were saved.
				if (oFrame.getPlotID() == -1)
				{
					if (!m_bTagFilesSaved)
					{
						m_bTagFilesSaved = saveTagFiles();
					}
					oFrame.setPlotID(
							m_oEffectivePortfolioApplet.saveCFG_Info(
									m_strPageID,
									m_strUser,
									strWindowName,
									m_aOpcAppletInfo,
									strConfigInfo,
									m_bIsPortfolio)
							);
					bSaved = oFrame.getPlotID() != -1 && m_bTagFilesSaved;
				}
				else
				{
					// A window that already has a plot ID updates its existing record in place.
					bSaved = m_oEffectivePortfolioApplet.updateCFG_Info(
							oFrame.getPlotID(),
							m_strUser,
							strWindowName,
							strConfigInfo);
				}

				if (bSaved)
				{
					JOptionPane.showMessageDialog(null,
							new String(STR_SETUP_SAVED),
							STR_CONFIG,
							JOptionPane.INFORMATION_MESSAGE);			
				}
				else
				{
					JOptionPane.showMessageDialog(null,
							new String(STR_SETUP_SAVE_FAILURE),
							STR_CONFIG,
							JOptionPane.INFORMATION_MESSAGE);			
				}
			}
			else
			{
				JOptionPane.showMessageDialog(null,
						new String(STR_SETUP_SAVE_FAILURE_PORTFOLIO),
						STR_CONFIG,
						JOptionPane.INFORMATION_MESSAGE);							
			}
		}
		
		/**
		 * saveTagFiles.  Save the tag files of all OPCApplets, store each
		 * applet's info string and return whether all tag files were saved ok or not
		 * @return true if all tag files were saved ok
		 */
		protected boolean saveTagFiles()
		{
			// Continues after a failure, so that every applet's info string is recorded before the
			// new record is saved.
			boolean bRetVal = true;

			for (int i = 0; i < m_aOpcApplets.length; i++)
			{
				if (!m_aOpcApplets[i].saveTagFile())
				{
					bRetVal = false;
				}
				m_aOpcAppletInfo[i] = m_aOpcApplets[i].getAppletInfoString();
			}
			return bRetVal;
		}
		
		/**
		 * findOPCApplets.  Search for all OPCApplets of interest to us and keep refs
		 * (keeps searching until each applet is found or the thread is stopped)
		 * @param in_iRetries		not used
		 * @param in_iTimeoutMs	the ms to wait between attempts
		 */
		public void findOPCApplets(long in_iRetries, long in_iTimeoutMs)
		{
			// Searches for each name in list order and blocks until that applet appears or stop is
			// requested, sleeping in_iTimeoutMs between attempts. The retry counter is shared
			// across names, so the progress message appears every 1000 retries in total.
			m_bOpcAppletsFound = false;

			AppletContext Context = OPCSignalViewerApplet.this.getAppletContext();
		 
			// Search for OPCApplet list in PARAM from html
			String strAppletList = m_oApplet.getParameter(PARAM_APPLET_LIST);

			String[] aAppletList = strAppletList != null?strAppletList.split(","):null;
			
			Applet oApplet = null;		
			long iRetries = 0;
			
			if (aAppletList != null)
			{
				m_aOpcApplets = new OPCApplet[aAppletList.length];
				m_aOpcAppletInfo = new String[aAppletList.length];
				
				for (int i = 0; i < aAppletList.length; i++)
				{
					oApplet = null;
					while (oApplet == null && !m_bExit)
					{
						if (iRetries % 1000 == 0)
						{
							System.out.println(String.format(
									"%s looking for OPCApplet %s...",
									m_strName, aAppletList[i]));
						}

						oApplet = Context.getApplet(aAppletList[i]);
						if (oApplet == null)
						{
							try
							{
								sleep(in_iTimeoutMs);
							}
							catch (Exception e) {}

							iRetries++;
						}
					}
					if (oApplet == null)
					{
						// Returns with the found flag still false, so run skips the OPC mode.
						return; // stopped while searching
					}
					System.out.println(String.format(
							"%s Found OPCApplet: %s after %d retries",
							m_strName, oApplet.getParameter("NAME"), iRetries));

					m_aOpcApplets[i] = (OPCApplet)oApplet;
					
					// The portfolio is the peer whose NAME parameter equals this applet's
					// strPortfolioApplet parameter.
					if (m_aOpcApplets[i].getParameter("NAME").equals(
							m_oApplet.getParameter(PARAM_PORTFOLIO_APPLET)))
					{
						// Track which OPCApplet is the portfolio if we've found it
						m_oEffectivePortfolioApplet = m_aOpcApplets[i];
						m_bIsPortfolio = true;
					}
				}
			}
			// True whenever the list parameter was present and every named applet was found.
			m_bOpcAppletsFound = (aAppletList != null);
		}
	}
	
	/**
	 * The bundle strings are looked up when the class loads. A missing bundle or key there stops
	 * the class from loading.
	 */
	public static final String STR_SETUP_SAVED =
		ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Setup_Saved");
	public static final String STR_SETUP_SAVE_FAILURE =
		ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Setup_Failed");
	public static final String STR_SETUP_SAVE_FAILURE_PORTFOLIO = "Setup Failed, no connection to portfolio server";
	public static final String STR_CONFIG =
		ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Setup");
	public static final String STR_WINDOW_ERROR =
			ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Closed_window_due_to_error");
	public static final String STR_WINDOW_OPEN_ERROR =
			ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Cannot_open_window_due_to_error");
	
	public static final String STR_SETUP_LOAD_ERROR = "Cannot load saved configuration";
	public static final String STR_SETUP_LOAD_ERROR_PORTFOLIO = "Cannot load saved configuration, no connection to portfolio server";
	
	String m_strName;
	RunThread m_oRunThread;
	
	//Error codes
	public static final int ERR_NONE = 0;
	/**
	 * getError returns ERR_NONE or the code last set, either copied from a failed window or set by
	 * the file loader.
	 */
	public static final int ERR_OUT_OF_MEMORY = -1000;
	public static final int ERR_UNSPECIFIC = -1;
	//Status codes
	public static final int STATUS_INITIALISING = 1000;
	/**
	 * setStatus records these values, and getStatus lets the page read them. The thread refuses
	 * window requests while the status is STATUS_ERROR.
	 */
	public static final int STATUS_LOADING_RT_FILES = 2000;
	public static final int STATUS_RT_FILES_PAUSED = 2500;
	public static final int STATUS_CONNECTING_OPC = 3000;
	public static final int STATUS_CLOSING = 4000;
	public static final int STATUS_READY = 0;
	public static final int STATUS_ERROR = -1;
	
	protected volatile int m_iStatusCode = STATUS_INITIALISING;
	protected volatile int m_iErrorCode = ERR_NONE;	
	/**
	 * Kept on the applet, not the thread, so getCurrentRealTimeFileLoadIndex can report loading
	 * progress to the page.
	 */
	protected volatile int m_iCurrentRealTimeFileLoadIndex = 0;
	/**
	 * Checked before each file. Pausing stops the load between files, never partway through one.
	 */
	protected volatile boolean m_bRTFileLoadPaused = false;
	
	/**
	 * init : initialise the applet
	 */
	public void init()
	{
		// Resets status and error before the new thread starts, so a restart does not carry over
		// the old codes.
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		setStatus(STATUS_INITIALISING);
		setError(ERR_NONE);
		m_strName = getParameter("NAME");
		System.out.println("initing " + m_strName + " applet");
		m_oRunThread = new OPCSignalViewerApplet.RunThread(this);
		
		// Any click on the applet asks for a new, unconfigured window.
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				mouseClickedEventHandler(evt);
			}
		});

		m_oRunThread.start();      
	}

	/**
	 * destroy : destroy the applet
	 */
	public void destroy()
	{
		System.out.println("...closing " + m_strName + " applet...");

		// Only sets the stop flag. The thread finishes its current sleep or blocking call and then
		// runs its closing steps.
		if (m_oRunThread != null)
		{
			m_oRunThread.setStop(true);
		}
	}

	/**
	 * restart : restart the applet
	 */
	public void restart()
	{
		System.out.println("...restarting " + m_strName + " applet...");
		if (m_oRunThread != null)
		{
			m_oRunThread.setStop(true);
		}

		// sleep is static, so it pauses the calling thread while waiting for the old run thread to
		// finish. init then creates a new thread.
		while (m_oRunThread.isAlive())
		{
			try
			{
				m_oRunThread.sleep(100);
			}
			catch (Exception e) {}
		}

		init();
	}

	/**
	 * mouseClickedEventHandler : event handler for a mouse click
	 * @param evt : the event to handle
	 */
	public void mouseClickedEventHandler(MouseEvent evt)
	{
		requestNewStripChart(RunThread.DEFAULT_NEW_WINDOW_ID);
	}

	/**
	 * requestNewStripChart : requests for a new strip chart to be displayed
	 * (creates a configuration dialog by default)
	 */
	public boolean requestNewStripChart(int in_iNewWindowRequestID)
	{
		boolean bRetVal = false;
		// Returns false if the thread has ended or has not yet reached a polling loop.
		if (m_oRunThread != null && m_oRunThread.isAlive())
		{
			bRetVal = m_oRunThread.requestNewWindow(in_iNewWindowRequestID);
		}
		return bRetVal;
	}

	public void paint(Graphics g)
	{
		// Draws the word "Graphs" centred in white on black.
		setBackground(Color.BLACK);
		g.clearRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
		g.setColor(Color.WHITE);

		StringPlacer oStringPlacer = new StringPlacer("Graphs", g);
		oStringPlacer.setMiddle(getBounds().width / 2, getBounds().height / 2);
		oStringPlacer.draw();
	}

	/**
 	 * areWindowsConfiguring : Check with all opened windows to see if any are configuring
	 * @return : return true if any are configuring
	 */
	public boolean areWindowsConfiguring()
	{
		boolean bRetVal = false;
		if (m_oRunThread != null)
		{
			bRetVal = m_oRunThread.areWindowsConfiguring();
		}
		return bRetVal;
	}

	/**
	 * getOpModeColor.  Implements StatusStripChartPanel.ColourLookup - for displaying status signals
	 * @param in_fOpMode		opmode value
	 * @return color for the given opmode
	 */
	public java.awt.Color getOpModeColor(double in_fOpMode)
	{
		// NaN gives null. Otherwise the low byte selects the colour. For example, 8193 (0x2001)
		// has low byte 1 with bit 0x2000 set, giving "00ff00", while plain 1 gives "009933".
		// Negative values give a negative remainder and fall to the grey default.
		java.awt.Color oColour = null;
		
		if (!Double.isNaN(in_fOpMode))
		{
			String strHex = null;
			long lngOpMode = (long)in_fOpMode;

			switch ((int)(lngOpMode % 256)) //Mode is low byte of main word
			{
				case 0x01:
					if ((lngOpMode & (256 * 32)) != 0)
					{
						strHex = "00ff00"; //green
					}
					else
					{
						strHex = "009933";
					}
					break;
				case 0x02:
					strHex = "0000ff"; //blue
			   		break;
				case 0x03:
					strHex = "00ffff"; //cyan
			   		break;
				case 0x04:
					strHex = "ff0000"; //red
			   		break;
				case 0x05:
					strHex = "ffffff"; //white
			   		break;
				case 0x06:
					strHex = "ff66cc"; //pink
			   		break;
				case 0x07:
					strHex = "ffff00"; //yellow
			   		break;
				case 0x08:
					strHex = "996699"; //purple
			   		break;
				case 0x09:
					strHex = "993300"; //brown
			   		break;
				default:
					//any other value
					strHex = "cccccc"; //grey
					break;
			}
			// The six hex digits are parsed as one RGB integer.
			oColour = new java.awt.Color((int)Long.parseLong(strHex, 16));
		}
		return oColour;
	}
	
	/**
	 * getError : get the current error status
	 * @return :	the current error code
	 */
	public int getError()
	{
		return m_iErrorCode;
	}
	
	/**
	 * getStatus : get the current status
	 * @return :	the current status code
	 */
	public int getStatus()
	{
		return m_iStatusCode;
	}
	
	/**
	 * setError : set the error status for the applet
	 */
	protected synchronized void setError(int in_iCode)
	{
		// Synchronized and volatile, so the run thread and the page thread see the same code.
		m_iErrorCode = in_iCode;
	}
	
	/**
	 * setStatus : set the status for the applet
	 */
	public synchronized void setStatus(int in_iCode)
	{
		m_iStatusCode = in_iCode;
	}
	
	/**
	 * getCurrentRealTimeFileLoadIndex : gets the current index
	 * of the last realtime file loaded by this applet
	 */
	public int getCurrentRealTimeFileLoadIndex()
	{
		return m_iCurrentRealTimeFileLoadIndex;
	}

	/**
	 * The file loader sees the pause flag before the next file. RunAsRealTimeFileViewer also uses
	 * it to choose RT_FILES_PAUSED over ERROR.
	 */
	public synchronized void pauseRealTimeFileLoad()
	{
		m_bRTFileLoadPaused = true;
	}
	
	/**
	 * Clearing the flag does not restart loading by itself. The next window request or autoload
	 * pass continues from the stored index.
	 */
	public synchronized void resumeRealTimeFileLoad()
	{
		m_bRTFileLoadPaused = false;
	}
}
