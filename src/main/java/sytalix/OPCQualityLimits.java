/*
 * Masks out the low two bits of a quality word with 3, which gives 0 to 3; for example, 0x15 & 3 =
 * 1, the Low value.
 */
package sytalix;

public class OPCQualityLimits extends com.ms.wfc.core.Enum
{
    public static final short OPCLimitMask   = 3;
    public static final short OPCLimitOk     = 0;
    public static final short OPCLimitLow    = 1;
    public static final short OPCLimitHigh   = 2;
    public static final short OPCLimitConst  = 3;
}
