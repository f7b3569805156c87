/*
 * Holds two short constants, 1 and 2, one for each namespace layout.
 */
package sytalix;

public class OPCNamespaceTypes extends com.ms.wfc.core.Enum
{
    public static final short OPCHierarchical = 1;
    public static final short OPCFlat = 2;

}
