/*
 * Holds two short constants, 1 and 2, of which a caller picks one.
 */
package sytalix;

public class OPCDataSource extends com.ms.wfc.core.Enum
{
    public static final short OPCCache = 1;
    public static final short OPCDevice = 2;

}
