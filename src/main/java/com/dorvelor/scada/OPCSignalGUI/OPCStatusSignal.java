package com.dorvelor.scada.OPCSignalGUI;

import com.dorvelor.scada.graphics.StatusStripChartPanel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 
 * Description: a collection of status data associated with a measurement value from an OPCSignal.
 * 
 * The status data gives various combinations to enable the correct strip chart layers to be constructed
 * 
 */
public class OPCStatusSignal
implements OPCSignalDataRingBuffer.DataProcessor,
			Serializable
{
	class InvalidStatusSignalInfoException
		extends Exception{};
	
	/**
	 * Operating mode values (low byte) that mark the communications status as unknown or lost
	 */
	public final int m_iUnknownComms = 5;
	public final int m_iNoRIUComms = 255;
	
	public OPCStatusSignal(
			OPCSignalInfo[] in_aStatusSignals,
			OPCSignalInfo[] in_aMeasurementSignals) throws InvalidStatusSignalInfoException
	{
		// Both arrays are stored before isValid runs, because isValid reads these fields and
		// getTurbineID reads the first status signal.
		m_aStatusSignals = in_aStatusSignals;
		m_aMeasurementSignals = in_aMeasurementSignals;
		
		if(!isValid())
		{
			throw new InvalidStatusSignalInfoException();
		}
		
		// make an array of indices into the ringbuffers from the signal info of the status and measurement signals
		m_aStatusSignalIndices = new int[m_aStatusSignals.length];
		m_aMeasurementSignalIndices = new int[m_aMeasurementSignals.length];
		
		int i = 0;
		
		for(i=0;i < m_aStatusSignalIndices.length; i++)
		{
			m_aStatusSignalIndices[i] = m_aStatusSignals[i].getSignalIndex(); 
		}

		for(i=0;i < m_aMeasurementSignalIndices.length; i++)
		{
			m_aMeasurementSignalIndices[i] = m_aMeasurementSignals[i].getSignalIndex(); 
		}

		// find the operating mode signal and any existing derived status signal;
		// a missing derived signal is created later by setupDerivedSignal
		for(OPCSignalInfo o:m_aStatusSignals)
		{
			if(o.getSignalType() == OPCSignalInfo.SignalType.FMT_OPSMODE)
			{
				m_oOpModeSignal = o;
				break;
			}			
		}
		
		for(OPCSignalInfo o:m_aStatusSignals)
		{
			if(o.getSignalType() == OPCSignalInfo.SignalType.FMT_DERIVED_STATUS)
			{
				m_oDerivedSignal = o;
				break;
			}			
		}
	}
	
	/**
	 * Checks that there is at least one status signal, that all status signals are status signals,
	 * that no measurement signal is a status signal and that all share the same turbine ID
	 * 
	 * @return true if the signals are valid
	 */
	protected boolean isValid()
	{
		boolean bRetVal = true;
		
		if((m_aStatusSignals != null)&&(m_aStatusSignals.length > 0))
		{
			// have to iterate through the status signals and check:
			// all signals are status signals
			// all signals are of the same turbine ID
			for(OPCSignalInfo o:m_aStatusSignals)
			{
				// Every signal is compared with the turbine ID of the first status signal. The
				// null and length check above keeps getTurbineID from indexing an empty array.
				if((!o.isStatusSignal())||(!o.getTurbineID().equals(this.getTurbineID())))
				{
					bRetVal = false;
				}
			}

			for(OPCSignalInfo o:m_aMeasurementSignals)
			{
				if((o.isStatusSignal())||(!o.getTurbineID().equals(this.getTurbineID())))
				{
					bRetVal = false;
				}
			}
		}
		else
		{
			bRetVal = false;
		}
		
		return bRetVal;
	}

	/**
	 * Returns null when the given turbine has no status signals, or when its signals fail isValid.
	 * The exception is printed, not rethrown.
	 */
	public static OPCStatusSignal createFromArray(
			String in_strTurbineID,
			OPCSignalInfo[] in_aSignals)
	{
		LinkedList<OPCSignalInfo> statusList = new LinkedList<OPCSignalInfo>();
		LinkedList<OPCSignalInfo> measurementList = new LinkedList<OPCSignalInfo>();
		OPCStatusSignal oRetVal = null;
		
		for(OPCSignalInfo o:in_aSignals)
		{
			if(o.getTurbineID().equals(in_strTurbineID))
			{
				if(o.isStatusSignal())
				{
					statusList.addLast(o);
				}
				else
				{
					measurementList.addLast(o);
				}
			}
		}
		
		if(!statusList.isEmpty())
		{
			try
			{
				oRetVal = 
						new OPCStatusSignal(
								statusList.toArray(new OPCSignalInfo[0]),
								measurementList.toArray(new OPCSignalInfo[0]));
			}
			catch(InvalidStatusSignalInfoException e)
			{
				e.printStackTrace(System.out);
			}
		}
		
		return oRetVal;
	}
	
	public static OPCStatusSignal[] createFromArray(OPCSignalInfo[] in_aSignals)
	{
		// The set removes duplicate turbine IDs so that each turbine is built only once.
		HashSet<String> hashSet = new HashSet<String>();
		
		for(OPCSignalInfo o:in_aSignals)
		{
			hashSet.add(o.getTurbineID());
		}
		
		LinkedList<OPCStatusSignal> listOut = new LinkedList<OPCStatusSignal>();
		
		for(String strTurbineID:hashSet)
		{
			OPCStatusSignal o = createFromArray(strTurbineID,in_aSignals);
			
			// Turbines with no status signals give null and are left out of the result.
			if(o != null)
			{
				listOut.addLast(o);
			}
		}
		
		OPCStatusSignal[] aOut = listOut.toArray(new OPCStatusSignal[0]);

		// sort into turbine order
		Comparator<OPCStatusSignal> c =
			new Comparator<OPCStatusSignal>()
			{
				public int compare(OPCStatusSignal o1, OPCStatusSignal o2)
				{
					return o1.getTurbineID().compareToIgnoreCase(o2.getTurbineID());
				}
			};

		// The set has no defined iteration order, so the array is sorted by turbine ID ignoring
		// case. IDs that differ only in case compare equal and keep the order the set gave them.
		Arrays.sort(aOut,c);
		
		return aOut;
	}
	
	/**
	 * Creates the derived status signal if there is none yet, registers this object as a data processor
	 * and processes the samples already in the ring buffer
	 * @return the new derived signal, or null if one already existed
	 */
	public OPCSignalInfo setupDerivedSignal(
			OPCSignalDataRingBuffer in_oOPCSignalDataRingBuffer)
		throws OPCSignalDataRingBuffer.FunctionNotSupportedByMaskedCopyException
	{
		OPCSignalInfo oNewSignal = null;
		
		// Only the first call on an object without a derived signal registers it as a data
		// processor. Later calls return null without registering again.
		if(m_oDerivedSignal == null)
		{
			int iDerivedSignalIndex = -1;
			
			if(m_oOpModeSignal == null)
			{
				// no operating mode signal to use, so add a new ring buffer for the derived signal
				iDerivedSignalIndex = in_oOPCSignalDataRingBuffer.addRingBuffer();
			}
			else
			{
				// The derived signal shares the operating mode signal's ring buffer index, so
				// getSignalIndex then returns that index.
				iDerivedSignalIndex = m_oOpModeSignal.getSignalIndex();			
			}
			//	signalname, signalunit, index in ringbuffer, turbineID, format
			oNewSignal =
					new OPCSignalInfo(
							this.getTurbineID() + " Status Processor",
							"?",
							iDerivedSignalIndex,
							this.getTurbineID(),
							"FMT_DERIVED_STATUS");
	
			// set up the data processor for this object so that its processData method executes
			in_oOPCSignalDataRingBuffer.addDataProcessor(this);
			
			// process the samples already held in the ring buffer
			m_oDerivedSignal = oNewSignal;
			
			for(int i=in_oOPCSignalDataRingBuffer.getEarliestSampleIndex();i<=in_oOPCSignalDataRingBuffer.getLatestSampleIndex();i++)
			{
				// Only non-negative sample indices are passed to processData.
				if(i >= 0)
				{
					this.processData(in_oOPCSignalDataRingBuffer,i);
				}
			}
		}
		
		// the new derived signal; null if nothing created
		return oNewSignal;
	}
	
	/**
	 * Does nothing when there is no operating mode signal.
	 */
	public void processData(
			OPCSignalDataRingBuffer in_oRingBuffer,
			int in_iRingBufferSampleIndex)
	{
		if(m_oOpModeSignal != null)
		{
			// get the data for the measurements from the ring buffer using the index arrays 
			double[][] aOut;
			
			int[] aIndex = {m_oOpModeSignal.getSignalIndex()}; 

			aOut = in_oRingBuffer.getSignalRingBuffer(aIndex);

			// The cast truncates toward zero. A NaN status becomes 0 and is not blanked, while a
			// status of -1.0 gives -1 & 0xff = 255 and is blanked.
			double fStatus = aOut[0][in_iRingBufferSampleIndex];
			
			aOut = in_oRingBuffer.getSignalRingBuffer(m_aMeasurementSignalIndices);
			
			// blank out the measurement samples while the communications status is unknown or lost
			switch((int)fStatus & 0xff)
			{
				// These match m_iUnknownComms and m_iNoRIUComms. Only the low byte counts, so a
				// status of 261 (0x105) gives 261 & 0xff = 5.
				case 5:
				case 255:
				{
					for(double[] a:aOut)
					{
						a[in_iRingBufferSampleIndex] = Double.NaN;
					}
					break;
				}
			}
		}
	}

	public String getTurbineID()
	{
		return m_aStatusSignals[0].getTurbineID();
	}

	/**
	 * Returns -1 until a derived signal has been found or created.
	 */
	public int getSignalIndex()
	{
		return m_oDerivedSignal == null ? -1 : m_oDerivedSignal.getSignalIndex();
	}

	public void setColourLookup(StatusStripChartPanel.ColourLookup in_oColourLookup)
	{
		m_oColourLookup = in_oColourLookup;
	}
	
	public StatusStripChartPanel.ColourLookup getColourLookup()
	{
		return m_oColourLookup;
	}

	protected OPCSignalInfo[] m_aStatusSignals = null;
	protected OPCSignalInfo[] m_aMeasurementSignals = null;
	
	protected int[] m_aStatusSignalIndices = null;
	protected int[] m_aMeasurementSignalIndices = null;

	/**
	 * The single derived status signal of this object, either found among the status signals or created by setupDerivedSignal
	 */
	protected OPCSignalInfo m_oDerivedSignal = null;
	
	/**
	 * The first operating mode signal among the status signals, used by the data processor
	 */
	protected OPCSignalInfo m_oOpModeSignal = null;

	protected StatusStripChartPanel.ColourLookup m_oColourLookup = null;
}
