/*
 * Holds status values that already include the quality bits. A quality word is masked with 0xFC to
 * drop the two limit bits and then compared against them; for example, 0x15 & 0xFC = 0x14, the
 * LastKnown value.
 */
package sytalix;

public class OPCQualityStatus extends com.ms.wfc.core.Enum
{
    public static final short OPCStatusMask         = (short)0xFC;
    public static final short OPCStatusConfigError  = 4;
    public static final short OPCStatusNotConnected = 8;
    public static final short OPCStatusDeviceFailure = 0xC;
    public static final short OPCStatusSensorFailure = 0x10;
    public static final short OPCStatusLastKnown    = 0x14;
    public static final short OPCStatusCommFailure  = 0x18;
    public static final short OPCStatusOutOfService = 0x1C;
    /**
     * The top bits of each status decide its quality: 0x14 & 0xC0 = 0 is bad, 0x44 & 0xC0 = 0x40
     * is uncertain, and 0xD8 & 0xC0 = 0xC0 is good.
     */
    public static final short OPCStatusLastUsable   = 0x44;
    public static final short OPCStatusSensorCal    = 0x50;
    public static final short OPCStatusEGUExceeded  = 0x54;
    public static final short OPCStatusSubNormal    = 0x58;
    public static final short OPCStatusLocalOverride = (short)0xD8;
}
