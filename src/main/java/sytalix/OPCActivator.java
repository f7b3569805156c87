/*
 * Java class bound to a COM class, in which the clsid names the class to create and the iid
 * repeats the identifier of IOPCActivator. Attach is declared native, so its work runs outside
 * Java code.
 */
package sytalix;

import com.ms.com.IUnknown;
import com.ms.com.NoAutoScripting;
import com.ms.com.Variant;
import com.ms.com._Guid;

public class OPCActivator implements IUnknown, NoAutoScripting, IOPCActivator
{
    public static final _Guid iid = new _Guid(-2046146560, (short)18084, (short)18315, (byte)-89, (byte)118, (byte)127, (byte)58, (byte)1, (byte)-109, (byte)105, (byte)-29);
    public static final _Guid clsid = new _Guid(-2046146559, (short)18084, (short)18315, (byte)-89, (byte)118, (byte)127, (byte)58, (byte)1, (byte)-109, (byte)105, (byte)-29);
    
    public OPCActivator()
    {
    }

    public native IOPCAutoServer Attach(IUnknown server, String progId, Variant node);
}
