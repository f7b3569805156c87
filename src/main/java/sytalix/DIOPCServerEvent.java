/*
 * Declares the COM callback interface with one method, ServerShutDown, which receives its reason
 * as a String.
 */
package sytalix;

import com.ms.com.IUnknown;
import com.ms.com._Guid;

public interface DIOPCServerEvent extends IUnknown
{
    public static final _Guid iid = new _Guid(686198675, (short)-29323, (short)4561, (byte)-115, (byte)-61, (byte)60, (byte)48, (byte)42, (byte)0, (byte)0, (byte)0);

    public abstract void ServerShutDown(String reason);
}
