package com.dorvelor.scada.applet;

/**
 * Exception class for the OPCApplet
 */
public class OPCAppletException extends Exception {
    /**
     * Stays null unless a constructor taking a Throwable was used.
     */
    public Throwable nestedException;
    public boolean bSevere;

    public OPCAppletException(boolean bSevere, String s) {
        super(s);
        this.bSevere = bSevere;
    }

    public OPCAppletException(String s) {
        this(/* default to being severe */ true, s);
    }

    public OPCAppletException(boolean bSevere, String s, Throwable t) {
        this(bSevere, s);
        // Kept only in this field and not passed to super, so getCause() returns null.
        nestedException = t;
    }

    public OPCAppletException(String s, Throwable t) {
        this(/* default to being severe */ true, s, t);
    }
}
