/*
 * Masks out the quality field of a quality word with 0xC0; for example, 0xD8 & 0xC0 = 0xC0, which
 * equals OPCQualityGood.
 */
package sytalix;

public class OPCQuality extends com.ms.wfc.core.Enum
{
    public static final short OPCQualityMask      = (short)0xC0;
    public static final short OPCQualityBad       = 0;
    public static final short OPCQualityUncertain = 0x40;
    public static final short OPCQualityGood      = (short)0xC0;
}
