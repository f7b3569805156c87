/*
 * Holds two short flags, 1 and 2, on separate bits, so OR of both gives 3.
 */
package sytalix;

public class OPCAccessRights extends com.ms.wfc.core.Enum
{
    public static final short OPCReadable = 1;
    public static final short OPCWritable = 2;

}
