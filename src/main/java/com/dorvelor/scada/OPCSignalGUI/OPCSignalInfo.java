/*
 * Describes one plant signal (name, units, index, turbine id and display format) and maps integer
 * format codes to the SignalType enum. SignalType folds all fixed-point codes from 100 upward into
 * one constant and decides which formats count as status values. A Swing list renderer shows
 * signals by name with fixed selection colours.
 */
package com.dorvelor.scada.OPCSignalGUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class OPCSignalInfo {
	public static enum SignalType {
		/**
		 * Codes are matched by value in fromCode; the enum order plays no part.
		 */
		FMT_NONE(0),
		FMT_TICK(1),
		FMT_GMT_AS_SYSTIME(2),
		FMT_LOCAL_AS_SYSTIME(3),
		FMT_TIME(4),
		FMT_ALERT(5),
		FMT_BOOLEAN(6),
		FMT_TSTAMP(7),
		FMT_GMT_AS_SYSTIME_EXT(8),
		FMT_ON_OFF(9),
		FMT_CLOSED_OPEN(10),
		FMT_BRAKE_STATUS(11),
		FMT_COMMS_STATUS(12),
		FMT_GEN_STATUS(13),
		FMT_OPSMODE(14),
		FMT_YAW_STATUS(15),
		FMT_TURBINE_STATUS(16),
		FMT_AVAIL_CAT(17),
		FMT_GRID_STATUS(18),
		FMT_CB_STATUS(19),
		FMT_FIXED(100),
		FMT_DERIVED_STATUS(-1),
		FMT_DERIVED_SIGNAL(0x08000000);

		protected int m_iCode;

		/**
		 * Compile-time constants, so the enum constructor and isStatus can use them.
		 */
		public static final int m_iFmtNone = 0;
		public static final int m_iFmtAlert = 5;
		public static final int m_iFmtBoolean = 6;
		public static final int m_iFmtOnOff = 9;
		public static final int m_iFmtClosedOpen = 10;
		public static final int m_iFmtFixed = 100;
		public static final int m_iFmtDerivedSignal = 0x08000000;

		public static class UnknownCodeException extends Exception {
			int m_iCode = 0;

			public UnknownCodeException(int in_iCode) {
				m_iCode = in_iCode;
			}

			@Override
			public String getMessage() {
				return "Code not recognised: " + m_iCode;
			}
		};

		/**
		 * Any code from 100 upward is stored as 100 unless it is the derived-signal code.
		 */
		SignalType(int in_iCode) {
			if (in_iCode == m_iFmtDerivedSignal) {
				m_iCode = m_iFmtDerivedSignal;
			} else if (in_iCode >= m_iFmtFixed) {
				m_iCode = m_iFmtFixed;
			} else {
				m_iCode = in_iCode;
			}
		}

		/**
		 * Checks the derived code first, then folds any code of 100 or more to FMT_FIXED (250
		 * gives FMT_FIXED); other codes need an exact match, so 20 or -5 throw, while -1 gives
		 * FMT_DERIVED_STATUS.
		 */
		static SignalType fromCode(int in_iCode) throws UnknownCodeException {
			SignalType oRetVal = null;

			if (in_iCode == FMT_DERIVED_SIGNAL.m_iCode) {
				oRetVal = FMT_DERIVED_SIGNAL;
			} else if (in_iCode >= FMT_FIXED.m_iCode) {
				oRetVal = FMT_FIXED;
			} else {
				for (SignalType i : values()) {
					if (in_iCode == i.m_iCode) {
						oRetVal = i;
					}
				}
			}

			if (oRetVal == null) {
				throw new UnknownCodeException(in_iCode);
			}

			return oRetVal;
		}

		public int getCode() {
			return m_iCode;
		}

		/**
		 * True for codes below 100 other than none, alert, boolean, on/off and closed/open:
		 * FMT_BRAKE_STATUS and FMT_DERIVED_STATUS are status, FMT_BOOLEAN and FMT_DERIVED_SIGNAL
		 * are not.
		 */
		public boolean isStatus() {
			boolean bRetVal = m_iCode < m_iFmtFixed && m_iCode != m_iFmtNone && m_iCode != m_iFmtAlert && m_iCode != m_iFmtBoolean
					&& m_iCode != m_iFmtOnOff && m_iCode != m_iFmtClosedOpen;
			return bRetVal;
		}

		public boolean isDerivedSignal() {
			return m_iCode == m_iFmtDerivedSignal;
		}
	};

	/**
	 * One label is reused for every cell; signals show their name and other values show their
	 * toString text.
	 */
	public static class ListCellRendererImp extends JLabel implements ListCellRenderer {
		public ListCellRendererImp() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value instanceof OPCSignalInfo) {
				setText(((OPCSignalInfo) value).signalName);
			} else {
				setText(value.toString());
			}

			setBackground(isSelected ? Color.blue : Color.white);
			setForeground(isSelected ? Color.white : Color.black);
			return this;
		}
	}

	private String signalName = "";
	private String signalUnits = "?";
	private int signalIndex = -1;
	private String turbineID = "";
	private SignalType signalType;

	public OPCSignalInfo(String in_strName, String in_strUnits, int in_iIndex, String in_strTurbineID, int in_iSignalTypeCode) throws SignalType.UnknownCodeException {
		setSignalName(in_strName);
		setSignalUnits(in_strUnits);
		setSignalIndex(in_iIndex);
		setTurbineID(in_strTurbineID);
		setSignalType(SignalType.fromCode(in_iSignalTypeCode));
	}
	
	/**
	 * Looks the type up by constant name such as "FMT_BOOLEAN"; an unknown name makes valueOf
	 * throw IllegalArgumentException.
	 */
	public OPCSignalInfo(String in_strName, String in_strUnits, int in_iIndex, String in_strTurbineID, String in_iSignalTypeString) {
		setSignalName(in_strName);
		setSignalUnits(in_strUnits);
		setSignalIndex(in_iIndex);
		setTurbineID(in_strTurbineID);
		setSignalType(SignalType.valueOf(in_iSignalTypeString));
	}

	/**
	 * Returns the name so lists and combo boxes show the signal by name.
	 */
	public String toString() {
		return this.signalName;
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String strIn) {
		this.signalName = strIn;
	}

	public String getSignalUnits() {
		return signalUnits;
	}

	public void setSignalUnits(String strIn) {
		signalUnits = strIn;
	}

	public int getSignalIndex() {
		return signalIndex;
	}

	public void setSignalIndex(int signalIndex) {
		this.signalIndex = signalIndex;
	}

	public String getTurbineID() {
		return turbineID;
	}

	public void setTurbineID(String turbineID) {
		this.turbineID = turbineID;
	}

	/**
	 * Throws NullPointerException if no type has been set.
	 */
	public boolean isStatusSignal() {
		return signalType.isStatus();
	}

	public boolean isDerivedSignal() {
		return signalType.isDerivedSignal();
	}

	public SignalType getSignalType() {
		return signalType;
	}

	public void setSignalType(SignalType signalType) {
		this.signalType = signalType;
	}
}
