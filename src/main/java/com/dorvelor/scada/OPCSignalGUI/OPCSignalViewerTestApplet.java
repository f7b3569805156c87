/*
 * Runs a test applet that feeds a strip-chart viewer with generated signal data. init starts a
 * RunThread that builds signal descriptions and a ring buffer, then every 500 ms generates one
 * sample per tag, pushes it into the buffer and refreshes each visible chart window. Mouse clicks
 * only set a request flag, so new windows are created on the run thread's next loop pass. The
 * applet also turns operating-mode values into chart colours, and destroy ends the loop through
 * the stop flag.
 */
package com.dorvelor.scada.OPCSignalGUI;

import com.dorvelor.scada.graphics.StatusStripChartPanel;
import com.dorvelor.scada.graphics.StringPlacer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import javax.swing.JApplet;

public class OPCSignalViewerTestApplet
		extends
			JApplet
		implements
			StatusStripChartPanel.ColourLookup
{
	/**
	 * Taken from the NAME applet parameter and used only in console messages.
	 */
	String m_strName;

	RunThread m_oRunThread;

	public class RunThread
			extends
				Thread
			implements
				MultiOPCSignalDataStripChartFrame.Listener
	{

		OPCSignalViewerTestApplet m_oApplet = null;

		/**
		 * Polled once per loop pass; setting it ends the loop after the current pass.
		 */
		private volatile boolean m_bExit = false;
		private boolean m_bNewWindowRequest = false;

		private static final String PARAM_TAG_LIST = "TagList";
		private static final String PARAM_NO_OF_TAGS = "NoOfTags";

		private static final String TIME_FORMAT = "dd MMM yyyy HH:mm:ss";

		LinkedList<MultiOPCSignalDataStripChartFrame> m_WindowList = null;

		OPCSignalInfo[] m_aSignalInfo = null;
		OPCSignalDataRingBuffer m_oSignalData = null;

		/**
		 * Records the time of the first sample and stays unchanged once it is non-zero.
		 */
		long m_iFirstSampleTimestamp = 0;

	    /**
	     * Advances once per generated value, so it grows by 12 on each loop pass.
	     */
	    private int m_iSample = 0;

		RunThread(OPCSignalViewerTestApplet in_oApplet)
		{
			m_oApplet = in_oApplet;
			m_WindowList = new LinkedList<MultiOPCSignalDataStripChartFrame>();
		}

		public synchronized void setStop(boolean in_bVal)
		{
			m_bExit = in_bVal;
		}

		public synchronized void requestNewWindow()
		{
			m_bNewWindowRequest = true;
		}

		public void closeConfigPanels()
		{
			for(MultiOPCSignalDataStripChartFrame o:m_WindowList)
			{
				if(o.getConfigDialog().isVisible())
				{
					o.getConfigDialog().setVisible(false);
				}
			}
		}

		public void run()
		{
			System.out.println("Starting opcleechdummy runthread");

			String strUpdateTime = "";
			String strLastUpdateTime = strUpdateTime;

			Long iNoOfTags = new Long(12);
			
			if(iNoOfTags > 0)
			{
				// The buffer starts with one ring buffer per tag, indices 0 to 11.
				m_oSignalData = new OPCSignalDataRingBuffer(iNoOfTags.intValue(),1000);

				// Has one slot more than the tag count, for the derived signal at index 12.
				m_aSignalInfo = new OPCSignalInfo[iNoOfTags.intValue()+1];

				// alternate measurement and status signals, one pair per turbine
				for(int i = 0; i < iNoOfTags/2; i++)
				{
					m_aSignalInfo[2*i] = new OPCSignalInfo(String.format("Signal %d",i),"?",2*i,String.format("t%d",i),"FMT_FIXED");					
					m_aSignalInfo[2*i+1] = new OPCSignalInfo(String.format("Status Signal %d",i),"?",2*i+1,String.format("t%d",i),"FMT_OPSMODE");					
				}

				try
				{
					// Adds the thirteenth ring buffer, index 12, which the derived signal and the
					// processor below write into.
					m_oSignalData.addRingBuffer();
				} catch (Exception e1)
				{
				}

				//	signalname, signalunit, index in ringbuffer, turbineID, format
				m_aSignalInfo[iNoOfTags.intValue()] = new OPCSignalInfo("Derived signal","?",iNoOfTags.intValue(),String.format("t0"),"FMT_FIXED");

				// the derived signal is the sum of signals 4, 6 and 8
				m_oSignalData.addDataProcessor(new OPCSignalDataRingBuffer.DataProcessor()
				{
					public void processData(OPCSignalDataRingBuffer in_oDP, int in_iRingBufferSampleIndex)
					{
						
						// Index 12 is listed last because the processor treats the last row as its
						// output.
						int[] aIndices = {
		    							4,
		    							6,
		    							8,
		    							12};
		
						double[][] aWorking = in_oDP.getSignalRingBuffer(aIndices);
	
						aWorking[3][in_iRingBufferSampleIndex] = aWorking[2][in_iRingBufferSampleIndex] + aWorking[1][in_iRingBufferSampleIndex] + aWorking[0][in_iRingBufferSampleIndex];
					}
				});
				
				while(!m_bExit)
				{
					// A request arriving during a pass is handled after the next sleep, so a new
					// window can take up to about 500 ms to appear.
					if(m_bNewWindowRequest)
					{
						createNewWindow();
						m_bNewWindowRequest = false;
					}

					try { sleep(500); } catch(Exception e){};

					int i = 0;

					String strData = "";
					String strNextItem = "";

					// Sized to the 12 tags only; index 12 is filled in by the data processor, not
					// from this array.
					double[] dData = new double[iNoOfTags.intValue()];

					for(i=0; i < iNoOfTags; i++)
					{
						// A value that fails to parse is skipped, leaving 0.0 in that slot and
						// leaving it out of the printed line.
						try
						{
							strNextItem = getNextValueByIndex(i);
							dData[i] = Double.parseDouble(strNextItem);
							strData = String.format("%s,%s",strData, strNextItem);
						}
						catch (Exception e)
						{
						}
					}

					System.out.println(strData);
					
					Calendar cal = Calendar.getInstance();

					if(m_iFirstSampleTimestamp == 0)
					{
						m_iFirstSampleTimestamp = cal.getTimeInMillis();
					}
					
					try
					{
						// The caller passes the same Calendar, so the buffer stamps the sample
						// with the time it was generated.
						m_oSignalData.addDataToRingBufferHead(dData, cal);
					} 
					catch (OPCSignalDataRingBuffer.FunctionNotSupportedByMaskedCopyException e)
					{
						System.out.println("Exception updating ringbuffer");
					}

					for(MultiOPCSignalDataStripChartFrame o:m_WindowList)
					{
						if(o.isVisible())
						{
							o.updateDisplayedData(m_oSignalData);
						}
					}

					strLastUpdateTime = strUpdateTime;
				}

				// Runs once the stop flag ends the loop, hiding any configuration dialogs that are
				// still open.
				closeConfigPanels();

				System.out.println("Exiting main loop");
			}
		}

		protected void createNewWindow()
		{
			// Receives the current m_aSignalInfo array, so windows opened after a configuration
			// also see any derived signals added since. Windows are numbered by list size plus
			// one.
			MultiOPCSignalDataStripChartFrame oWindow = new MultiOPCSignalDataStripChartFrame(
					"",
					m_aSignalInfo,
					m_oApplet,
					m_WindowList.size() + 1,
					0,
					"GMT",
					"Demo",
					m_oSignalData,
					false);

			oWindow.addMultiOPCSignalDataStripChartFrameListener(this);

			oWindow.setVisible(true);

			m_WindowList.addLast(oWindow);
		}

		public void multiOPCSignalDataStripChartFrameConfigureCancelled(MultiOPCSignalDataStripChartFrame.Event in_oEvent)
		{
			MultiOPCSignalDataStripChartFrame oFrame = (MultiOPCSignalDataStripChartFrame)in_oEvent.getSource();
			
			// Once removed, the frame no longer receives data updates from the loop.
			m_WindowList.remove(oFrame);
		}

		public void multiOPCSignalDataStripChartFrameConfigured(MultiOPCSignalDataStripChartFrame.Event in_oEvent)
		{
			MultiOPCSignalDataStripChartFrame oFrame = (MultiOPCSignalDataStripChartFrame)in_oEvent.getSource();
			Vector<OPCSignalInfo> tempVector = new Vector<OPCSignalInfo>();

			if(oFrame.getUsedStatusSignals() != null)
			{
				for(OPCStatusSignal o:oFrame.getUsedStatusSignals())
				{
					try
					{
						// Returns null when the status signal already has a derived signal, so
						// only newly created signals are collected.
						OPCSignalInfo oNewItem = o.setupDerivedSignal(m_oSignalData);
						
						if(oNewItem != null)
						{
							tempVector.add(oNewItem);
						}
					} 
					catch (Exception e1)
					{
						System.out.println("Cannot create derived signal: " + e1.toString());
					}
				}

				if(tempVector.size() > 0)
				{
					LinkedList<OPCSignalInfo> tempList = new LinkedList<OPCSignalInfo>();
					
					for(OPCSignalInfo o:m_aSignalInfo)
					{
						tempList.addLast(o);
					}

					for(OPCSignalInfo o:tempVector)
					{
						tempList.addLast(o);
					}

					// Replaces the array instead of growing it: existing signals keep their order
					// and new derived signals follow at the end.
					m_aSignalInfo = tempList.toArray(new OPCSignalInfo[0]);
				}
			}
		}

		public void multiOPCSignalDataStripChartFrameConfigureSave(MultiOPCSignalDataStripChartFrame.Event in_oEvent, String in_strConfigInfo)
		{
			MultiOPCSignalDataStripChartFrame oFrame = (MultiOPCSignalDataStripChartFrame)in_oEvent.getSource();

		}

		protected String getNextValueByIndex(int in_iIndex)
		{
			Random r = new Random();

			m_iSample++;
			
			// Status tags get a random integer from 0 to 9. Measurement tags get a sine wave
			// between 0 and 1000 whose frequency rises with the index.
			if(m_aSignalInfo[in_iIndex].isStatusSignal())
			{
				return String.format(java.util.Locale.ROOT, "%f",(double)r.nextInt(10));
			}
			else
			{
				// Example: index 0 at sample 750 gives sin(2·π·750/3000) = sin(π/2) = 1, so
				// 1000.000000. Locale.ROOT keeps the decimal point that Double.parseDouble
				// expects.
				return String.format(java.util.Locale.ROOT, "%.6f",500.0 + 500.0 * Math.sin((double)(2*(in_iIndex+1)) * Math.PI * (double)(m_iSample) / 3000.0));
			}
		}

	}

	/*
	 * @see Applet#init().
	 */
	public void init()
	{
		m_strName = getParameter("NAME");

		System.out.println("initing "+m_strName+" applet");

		m_oRunThread = new RunThread(this);

		addMouseListener(
				new MouseAdapter()
				{
					public void mouseClicked(MouseEvent evt)
					{
						mouseClickedEventHandler(evt);
					}
				});                                                                                                       

		m_oRunThread.start();
	}


	public void destroy()
	{
		System.out.println("...closing "+m_strName+" applet...");

		if(m_oRunThread != null)
		{
			m_oRunThread.setStop(true);
			// Interrupting wakes the thread from its 500 ms sleep, so it sees the stop flag
			// sooner.
			m_oRunThread.interrupt();
		}
	}

	public void mouseClickedEventHandler(MouseEvent evt)
	{
		requestNewStripChart();
	}

	public boolean requestNewStripChart()
	{
		boolean bRetVal = false;

		// Returns false if the thread was never started or has already ended, because no loop is
		// left to honour the request.
		if((m_oRunThread != null)&&(m_oRunThread.isAlive()))
		{
			m_oRunThread.requestNewWindow();
			bRetVal = true;
		}

		return bRetVal;
	}

	public void paint(Graphics g) 
	{
		setBackground(Color.BLACK);

		g.clearRect(getBounds().x,getBounds().y,getBounds().width,getBounds().height);

		g.setColor(Color.WHITE);

		StringPlacer oStringPlacer = new StringPlacer("Graphs",g);
		oStringPlacer.setMiddle(this.getBounds().width/2,this.getBounds().height/2);
		oStringPlacer.draw();
	}
	
	/**
	 * Returns null for NaN, so a missing sample gets no colour.
	 */
	public java.awt.Color getOpModeColor(double in_fOpMode)
	{
		java.awt.Color oColour = null;

		if(!Double.isNaN(in_fOpMode))
		{
			long lngOpMode = (long)in_fOpMode;
			String strHex = "";

			// Only the low byte selects the colour. For example, 258 gives 2 and so "0000ff", and
			// any low byte outside 1 to 9 falls back to "cccccc".
			switch((int)(lngOpMode % 256))
			{
				case 1:
				{
					// Mode 1 is split further by bit 0x2000. For example, 0x2001 gives "00ff00",
					// while a plain 1 gives "009933".
					if((lngOpMode & 0x2000) != 0)
					{
						strHex = "00ff00";
					}
					else
					{
						strHex = "009933";
					}
					
					break;
				}
				case 2:
				{
					strHex = "0000ff";
					break;
				}
				case 3:
				{
					strHex = "00ffff";
					break;
				}
				case 4:
				{
					strHex = "ff0000";
					break;
				}
				case 5:
				{
					strHex = "ffffff";
					break;
				}
				case 6:
				{
					strHex = "ff66cc";
					break;
				}
				case 7:
				{
					strHex = "ffff00";
					break;
				}
				case 8:
				{
					strHex = "996699";
					break;
				}
				case 9:
				{
					strHex = "993300";
					break;
				}
				default:
				{
					strHex = "cccccc";
					break;
				}
			}

			// The six hex digits are parsed as a single RGB integer for the Color constructor.
			oColour = new Color((int)(Long.parseLong(strHex, 16))); 
		}

		return oColour;
	}

}
