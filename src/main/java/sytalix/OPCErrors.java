/*
 * Holds COM HRESULT codes as ints. Hex literals above 0x7FFFFFFF become negative ints, and under
 * the HRESULT convention a negative value marks failure.
 */
package sytalix;

public class OPCErrors extends com.ms.wfc.core.Enum
{
    public static final int OPCInvalidHandle     = 0xC0040001;
    public static final int OPCBadType           = 0xC0040004;
    public static final int OPCPublic            = 0xC0040005;
    public static final int OPCBadRights         = 0xC0040006;
    public static final int OPCUnknownItemID     = 0xC0040007;
    public static final int OPCInvalidItemID     = 0xC0040008;
    public static final int OPCInvalidFilter     = 0xC0040009;
    public static final int OPCUnknownPath       = 0xC004000A;
    public static final int OPCRange             = 0xC004000B;
    public static final int OPCDuplicateName     = 0xC004000C;
    /**
     * These three codes have the top bit clear, so they are positive ints and count as success
     * codes under that convention, unlike the negative failure codes around them.
     */
    public static final int OPCUnsupportedRate   = 0x0004000D;
    public static final int OPCClamp             = 0x0004000E;
    public static final int OPCInuse             = 0x0004000F;
    public static final int OPCInvalidConfig     = 0xC0040010;
    public static final int OPCNotFound          = 0xC0040011;
    public static final int OPCInvalidPID        = 0xC0040203;
}
