/*
 * Holds time-stamped samples for many signals in fixed-length circular buffers, together with a
 * shared time-base ring that records when each slot was written. Writers call
 * addDataToRingBufferHead, which fills one column across all signal rows, lets registered
 * DataProcessors react to that slot, stamps the time and advances the head. Readers get the live
 * row arrays and turn millisecond time stamps into slot indices or fractional indices, using the
 * running mean sample interval as a first guess before a binary search. A masked copy is a
 * snapshot of selected rows that still answers to the original signal indices, and it refuses
 * writes and buffer changes.
 */
package com.dorvelor.scada.OPCSignalGUI;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

public class OPCSignalDataRingBuffer {
	/**
	 * Callback run for every sample written, before the head advances, so the target index is the
	 * slot that was just filled.
	 */
	public interface DataProcessor {
		void processData(OPCSignalDataRingBuffer in_oRingBuffer, int in_iTargetIndex);
	};

	public class FunctionNotSupportedByMaskedCopyException extends Exception {}

	private double[][] m_aStaticSignalBuffer = null;
	private LinkedList<double[]> m_oDynamicSignalBufferList = null;

	/**
	 * Cached array of every row, static first and then dynamic; the rows are the live arrays, so
	 * later writes show through it.
	 */
	private double[][] m_aSignalBuffer = null;

	/**
	 * Epoch milliseconds for each slot, shared by every signal row.
	 */
	private long[] m_aTimeBase = null;
	/**
	 * Slot that the next sample will overwrite.
	 */
	private int m_iRingBufferHead = 0;
	/**
	 * Zero means no sample has been written yet, so the first interval counts as 0.
	 */
	private long m_iLastTimeStamp = 0;
	private long m_iSamples = 0;
	private double m_fMeanSampleRateMs = 0.0;
	private boolean m_bIsMaskedCopy = false;
	/**
	 * Masked copies only: maps an original signal index to its row in this copy.
	 */
	private HashMap<Long, Long> m_oIndexLookup = null;
	private int m_iNumOriginalBuffers = 0;

	private LinkedList<DataProcessor> m_oDataProcessorList = null;

	public OPCSignalDataRingBuffer() {
		this.m_oDynamicSignalBufferList = new LinkedList<double[]>();
		this.m_oDataProcessorList = new LinkedList<DataProcessor>();
	}

	/**
	 * Copies the sample rows and the time base element by element, but the index lookup map is the
	 * same object, and the processor list is a new list holding the same processors.
	 */
	public OPCSignalDataRingBuffer(OPCSignalDataRingBuffer in_oRingBuffer) {
		this.m_aStaticSignalBuffer = new double[in_oRingBuffer.m_aStaticSignalBuffer.length][];
		this.m_oDynamicSignalBufferList = new LinkedList<double[]>();
		
		for (int i = in_oRingBuffer.m_aStaticSignalBuffer.length - 1; i >= 0; --i) {
			this.m_aStaticSignalBuffer[i] = in_oRingBuffer.m_aStaticSignalBuffer[i].clone();
		}
		for (double[] o : in_oRingBuffer.m_oDynamicSignalBufferList) {
			m_oDynamicSignalBufferList.addLast(o.clone());
		}
		this.m_aTimeBase = in_oRingBuffer.m_aTimeBase.clone();
		this.m_iRingBufferHead = in_oRingBuffer.m_iRingBufferHead;
		this.m_iLastTimeStamp = in_oRingBuffer.m_iLastTimeStamp;
		this.m_iSamples = in_oRingBuffer.m_iSamples;
		this.m_fMeanSampleRateMs = in_oRingBuffer.m_fMeanSampleRateMs;
		this.m_oIndexLookup = in_oRingBuffer.m_oIndexLookup;
		this.m_bIsMaskedCopy = in_oRingBuffer.m_bIsMaskedCopy;
		this.m_iNumOriginalBuffers = in_oRingBuffer.m_iNumOriginalBuffers;

		this.m_aSignalBuffer = extractSignalBuffers(null);
		this.m_oDataProcessorList = (LinkedList<DataProcessor>) in_oRingBuffer.m_oDataProcessorList.clone();
	}

	/**
	 * Keeps only the rows named by in_aIndices and records original index to new position, e.g.
	 * indices {3, 7} give 3 to 0 and 7 to 1.
	 */
	public OPCSignalDataRingBuffer(OPCSignalDataRingBuffer in_oRingBuffer, int[] in_aIndices) {
		this.m_aStaticSignalBuffer = new double[in_aIndices.length][];
		this.m_oDynamicSignalBufferList = new LinkedList<double[]>();

		double[][] aTemp = in_oRingBuffer.extractSignalBuffers(in_aIndices);

		for (int i = aTemp.length - 1; i >= 0; --i) {
			this.m_aStaticSignalBuffer[i] = aTemp[i].clone();
		}
		this.m_aTimeBase = in_oRingBuffer.m_aTimeBase.clone();
		this.m_iRingBufferHead = in_oRingBuffer.m_iRingBufferHead;
		this.m_iLastTimeStamp = in_oRingBuffer.m_iLastTimeStamp;
		this.m_iSamples = in_oRingBuffer.m_iSamples;
		this.m_fMeanSampleRateMs = in_oRingBuffer.m_fMeanSampleRateMs;

		this.m_oIndexLookup = new HashMap<Long, Long>();
		int k = 0;
		for (int i : in_aIndices) {
			this.m_oIndexLookup.put(new Long(i), new Long(k++));
		}

		// When masking a masked copy, keep the first source's buffer count so original indices
		// still mean the same signals.
		if (in_oRingBuffer.m_bIsMaskedCopy) {
			this.m_iNumOriginalBuffers = in_oRingBuffer.m_iNumOriginalBuffers;
		} else {
			this.m_iNumOriginalBuffers = in_oRingBuffer.getSignalRingBuffer().length;
		}
		this.m_bIsMaskedCopy = true;

		this.m_aSignalBuffer = extractSignalBuffers(null);
		this.m_oDataProcessorList = (LinkedList<DataProcessor>) in_oRingBuffer.m_oDataProcessorList.clone();
	}

	public OPCSignalDataRingBuffer(int in_iSignals, int in_iSamples) {
		this.m_oDynamicSignalBufferList = new LinkedList<double[]>();
		this.m_oDataProcessorList = new LinkedList<DataProcessor>();
		init(in_iSignals, in_iSamples);
	}

	/**
	 * Needs at least one signal, since the log line reads the first row's length; NaN marks slots
	 * that were never written.
	 */
	public void init(int in_iSignals, int in_iSamples) {
		this.m_aStaticSignalBuffer = new double[in_iSignals][in_iSamples];
		this.m_aTimeBase = new long[in_iSamples];
		this.m_iRingBufferHead = 0;

		for (double[] a : this.m_aStaticSignalBuffer) {
			java.util.Arrays.fill(a, Double.NaN);
		}
		System.out.println(String.format("Allocated %d signal buffers of %d readings each", m_aStaticSignalBuffer.length, m_aStaticSignalBuffer[0].length));
	}

	public synchronized int addRingBuffer() throws FunctionNotSupportedByMaskedCopyException {
		if (m_bIsMaskedCopy) {
			throw new FunctionNotSupportedByMaskedCopyException();
		}

		m_oDynamicSignalBufferList.addLast(new double[m_aStaticSignalBuffer[0].length]);
		Arrays.fill(m_oDynamicSignalBufferList.get(m_oDynamicSignalBufferList.size() - 1), Double.NaN);
		// Returns the global index of the new buffer, e.g. with 8 static rows the first added
		// buffer is index 8.
		return m_aStaticSignalBuffer.length + m_oDynamicSignalBufferList.size() - 1;
	}

	public synchronized void removeRingBuffer(int in_iIndex) throws FunctionNotSupportedByMaskedCopyException {
		if (m_bIsMaskedCopy) {
			throw new FunctionNotSupportedByMaskedCopyException();
		}

		// Static rows cannot be removed; removing a dynamic buffer shifts every later dynamic
		// index down by one.
		if (in_iIndex < m_aStaticSignalBuffer.length) {
			throw new IndexOutOfBoundsException();
		}
		m_oDynamicSignalBufferList.remove(in_iIndex - m_aStaticSignalBuffer.length);
		m_aSignalBuffer = null; // rebuilt by the next getSignalRingBuffer
	}

	public synchronized void addDataToRingBufferHead(double[] in_aData, Calendar in_Timestamp) throws FunctionNotSupportedByMaskedCopyException {
		if (m_bIsMaskedCopy) {
			throw new FunctionNotSupportedByMaskedCopyException();
		}
		// Input whose length differs from the static row count is ignored silently, as is null
		// input.
		if (in_aData != null && in_aData.length == this.m_aStaticSignalBuffer.length) {
			for (int i = 0; i < this.m_aStaticSignalBuffer.length; ++i) {
				m_aStaticSignalBuffer[i][this.m_iRingBufferHead] = in_aData[i];
			}
			for (int i = this.m_aStaticSignalBuffer.length; i < in_aData.length; ++i) {
				this.m_oDynamicSignalBufferList.get(i - this.m_aStaticSignalBuffer.length)[this.m_iRingBufferHead] = in_aData[i];
			}

			for (DataProcessor o : m_oDataProcessorList) {
				o.processData(this, m_iRingBufferHead);
			}

			double fDeltaT = (this.m_iLastTimeStamp == 0) ? 0 : in_Timestamp.getTimeInMillis() - this.m_iLastTimeStamp;
			this.m_iLastTimeStamp = in_Timestamp.getTimeInMillis();
			m_aTimeBase[this.m_iRingBufferHead] = this.m_iLastTimeStamp;

			this.m_iRingBufferHead = wrap(this.m_iRingBufferHead + 1);

			// Running mean of intervals: stamps 1000, 1100, 1300 give 100 after the second sample,
			// then (200 + 1 × 100) / 2 = 150.
			if (this.m_iSamples > 0) this.m_fMeanSampleRateMs = (fDeltaT + ((this.m_iSamples - 1) * this.m_fMeanSampleRateMs)) / this.m_iSamples;

			++this.m_iSamples;
		}
	}

	public double[][] getSignalRingBuffer() {
		// Rebuilds the cache when it was cleared or the number of buffers changed.
		if (m_aSignalBuffer == null || m_aSignalBuffer.length != (m_aStaticSignalBuffer.length + m_oDynamicSignalBufferList.size())) {
			m_aSignalBuffer = extractSignalBuffers(null);
		}
		return this.m_aSignalBuffer;
	}

	public double[][] getSignalRingBuffer(int[] in_aIndices) {
		return extractSignalBuffers(in_aIndices);
	}

	public long[] getTimeBaseRingBuffer() {
		return this.m_aTimeBase;
	}

	/**
	 * Whole indices read the slot directly; 3.25 with 1000 in slot 3 and 1100 in slot 4 gives
	 * 1025, and across the ring seam, where the lower slot is not earlier, the higher slot's stamp
	 * is returned.
	 */
	public double getTimeStampFromIndex(double in_fIndex) {
		if (Math.ceil(in_fIndex) == in_fIndex) {
			return m_aTimeBase[(int) Math.ceil(in_fIndex)];
		}
		
		int iHigherIndex = (int) Math.ceil(in_fIndex);
		int iLowerIndex = wrap(iHigherIndex-1);
		if (m_aTimeBase[iLowerIndex] <  m_aTimeBase[iHigherIndex]) {
			double fFraction = (in_fIndex - Math.floor(in_fIndex));
			return m_aTimeBase[iLowerIndex] + fFraction * ((double)m_aTimeBase[iHigherIndex] - m_aTimeBase[iLowerIndex]);
		} else {
			return m_aTimeBase[iHigherIndex];
		}		
	}

	public int getLatestSampleIndex() {
		if (m_iSamples == 0) return -1;
		return wrap(m_iRingBufferHead - 1);
	}

	/**
	 * Before the ring fills, slot 0 is oldest; after that the head slot, next to be overwritten,
	 * is oldest.
	 */
	public int getEarliestSampleIndex() {
		if (m_iSamples == 0) return -1;
		if (m_iSamples <= m_aTimeBase.length) return 0;
		return wrap(m_iRingBufferHead);
	}

	public long getLatestTimeStamp() {
		return m_aTimeBase[wrap(m_iRingBufferHead - 1)];
	}

	public long getEarliestTimeStamp() {
		if (m_iSamples <= m_aTimeBase.length) return m_aTimeBase[0];
		else return m_aTimeBase[wrap(m_iRingBufferHead)];
	}

	/**
	 * Maps an index onto the ring, e.g. with 10 slots wrap(-1) is 9 and wrap(12) is 2; the result
	 * stays in range only for indices of at least minus the length.
	 */
	protected int wrap(int in_iIndex) {
		return (in_iIndex >= 0) ? in_iIndex % m_aTimeBase.length : (in_iIndex + m_aTimeBase.length) % m_aTimeBase.length;
	}

	public double getMeanSampleRateMs() {
		return this.m_fMeanSampleRateMs;
	}

	/**
	 * Turns an exact slot into a fraction between neighbours, e.g. slot 5 at 1100 and slot 4 at
	 * 1000 with target 1050 give 5 − 50/100 = 4.5.
	 */
	public double continuousIndexFromTimeStampMs(long in_iTimeStamp) {
		int iIndex = indexFromTimeStampMs(in_iTimeStamp);
		double fIndex = iIndex;

		if (iIndex > -1 && (m_aTimeBase[iIndex] != in_iTimeStamp)) {
			int iIndexLower = wrap(iIndex - 1);
			int iIndexHigher = wrap(iIndex + 1);

			if (m_aTimeBase[iIndex] > in_iTimeStamp) {
				if (m_aTimeBase[iIndexLower] < in_iTimeStamp) {
					fIndex = iIndex - (((double) m_aTimeBase[iIndex] - (double) in_iTimeStamp) / ((double) m_aTimeBase[iIndex]
							- (double) m_aTimeBase[iIndexLower]));
				}
			} else {
				if (m_aTimeBase[iIndexHigher] > in_iTimeStamp) {
					fIndex = iIndexHigher - (((double) m_aTimeBase[iIndexHigher] - (double) in_iTimeStamp) / ((double) m_aTimeBase[iIndexHigher]
							- (double) m_aTimeBase[iIndex]));
				}
			}
		}

		return fIndex;
	}

	/**
	 * Time stamps outside the stored range clamp to the latest or earliest index, and -1 comes
	 * back only when nothing has been stored.
	 */
	public int indexFromTimeStampMs(long in_iTimeStamp) {
		int iRetVal = -1;

		if ((in_iTimeStamp >= getEarliestTimeStamp()) && (in_iTimeStamp <= getLatestTimeStamp())) {

			// First guess assumes even spacing at the mean interval; the binary search runs only
			// if that slot's stamp is not an exact match.
			iRetVal = wrap((int) ((in_iTimeStamp - getEarliestTimeStamp()) / m_fMeanSampleRateMs));

			if (m_aTimeBase[iRetVal] != in_iTimeStamp) {
				iRetVal = binaryIndexSearch(in_iTimeStamp);
			}

			// Equal stamps in a row resolve to the last of them, stopping at the newest sample.
			while (iRetVal != wrap(m_iRingBufferHead - 1) && m_aTimeBase[iRetVal] == m_aTimeBase[wrap(iRetVal + 1)]) {
				iRetVal = wrap(iRetVal + 1);
			}

		} else if (in_iTimeStamp > getLatestTimeStamp()) {
			iRetVal = getLatestSampleIndex();
		} else {
			iRetVal = getEarliestSampleIndex();
		}

		return iRetVal;
	}

	/**
	 * Unrolls a wrapped range by adding the length to the top, so the search runs over plain
	 * increasing numbers and wraps only when reading a slot; it narrows until bottom and top are
	 * adjacent, capped at 200 steps.
	 */
	private int binaryIndexSearch(long in_iTimeStamp) {
		double fDiff = 0;

		int iTop = getLatestSampleIndex();
		int iBottom = getEarliestSampleIndex();
		if (iTop < iBottom) {
			iTop = iTop + m_aTimeBase.length;
		}
		int iEstimate = (iTop + iBottom) >> 1;

		fDiff = in_iTimeStamp - m_aTimeBase[wrap(iEstimate)];
		int iSafety = 0;
		do {
			if (fDiff < 0) {
				iTop = iEstimate;
			} else {
				iBottom = iEstimate;
			}
			iEstimate = (iTop + iBottom) >> 1;
			fDiff = in_iTimeStamp - m_aTimeBase[wrap(iEstimate)];

			++iSafety;
		} while ((iTop - iBottom) > 1 && iSafety < 200);

		return wrap(m_aTimeBase[wrap(iBottom)] == in_iTimeStamp ? iBottom : iTop); // an equal time stamp is the lower bound
	}

	/**
	 * Null means every buffer; otherwise rows are picked in the order given and returned as
	 * references, not copies.
	 */
	protected double[][] extractSignalBuffers(int[] in_aIndices) {
		LinkedList<double[]> listOut = new LinkedList<double[]>();

		if (in_aIndices == null) {
			for (double[] a : m_aStaticSignalBuffer) {
				listOut.addLast(a);
			}
			for (double[] a : m_oDynamicSignalBufferList) {
				listOut.addLast(a);
			}
		} else if (m_bIsMaskedCopy) {
			for (int i : in_aIndices) {
				if (i >= m_iNumOriginalBuffers) {
					listOut.addLast(m_oDynamicSignalBufferList.get(i - m_aStaticSignalBuffer.length));
				} else {
					// In a masked copy the original index is translated through the lookup to the
					// compacted row.
					listOut.addLast(m_aStaticSignalBuffer[m_oIndexLookup.get(new Long(i)).intValue()]);
				}
			}
		} else {
			for (int i : in_aIndices) {
				if (i >= m_aStaticSignalBuffer.length) {
					listOut.addLast(m_oDynamicSignalBufferList.get(i - m_aStaticSignalBuffer.length));
				} else {
					listOut.addLast(m_aStaticSignalBuffer[i]);
				}
			}
		}

		return listOut.toArray(new double[0][0]);
	}

	public synchronized void addDataProcessor(DataProcessor in_oDataProcessor) {
		m_oDataProcessorList.addLast(in_oDataProcessor);
	}

	public synchronized void removeDataProcessor(DataProcessor in_oDataProcessor) {
		m_oDataProcessorList.remove(in_oDataProcessor);
	}
}
