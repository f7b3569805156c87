/*
 * Holds six short state values numbered 1 to 6 in order, with no value for zero.
 */
package sytalix;

public class OPCServerState extends com.ms.wfc.core.Enum
{
    public static final short OPCRunning       = 1;
    public static final short OPCFailed        = 2;
    public static final short OPCNoconfig      = 3;
    public static final short OPCSuspended     = 4;
    public static final short OPCTest          = 5;
    public static final short OPCDisconnected  = 6;
}
