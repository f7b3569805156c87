/*
 * Binds the IOPCGroup interface to a concrete class by redeclaring every interface method as
 * native. None of them has a Java body, and each call runs an implementation the runtime supplies.
 * The class keeps no Java fields beyond two GUID constants, so every setting it exposes is read
 * and written only through those native calls. OPCGroups.Add, GetOPCGroup, Item and
 * ConnectPublicGroup, as well as OPCItem.getParent and OPCItems.getParent, return this type.
 */
package sytalix;

import com.ms.com._Guid;

public class OPCGroup implements com.ms.com.IUnknown, com.ms.com.NoAutoScripting, IOPCGroup
{
    /**
     * Identical in value to IOPCGroup.iid. Redeclaring it here hides the interface constant, so
     * OPCGroup.iid and IOPCGroup.iid are separate fields with equal GUIDs.
     */
    public static final _Guid iid =
        new _Guid(0x28E68F96, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    /**
     * The clsid differs from iid only in its first field, as with the other sytalix GUIDs.
     */
    public static final _Guid clsid =
        new _Guid(0x28E68F9B, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);

    // IOPCGroup specific
    public native void SyncRead(short dataSource,
                                int count,
                                com.ms.com.SafeArray serverHandles,
                                com.ms.com.SafeArray values,
                                com.ms.com.SafeArray errors,
                                com.ms.com.Variant qualities,
                                com.ms.com.Variant timeStamps);
    /**
     * Like every member around it, this is a native declaration. If the runtime has bound no
     * implementation, a call throws UnsatisfiedLinkError instead of running Java code.
     */
    public native boolean getIsPublic();
    public native IOPCAutoServer getParent();
    public native int getUpdateRate();
    public native void setUpdateRate(int newVal);
    public native void AsyncWrite(int count,
                                  com.ms.com.SafeArray serverHandles,
                                  com.ms.com.SafeArray values,
                                  com.ms.com.SafeArray errors,
                                  int masterHandle,
                                  int[] masterErrors);
    public native boolean getIsActive();
    public native void setIsActive(boolean newVal);
    public native int getClientHandle();
    public native void setClientHandle(int newVal);
    public native int getServerHandle();
    public native int getTimeBias();
    public native void setTimeBias(int newVal);
    public native boolean getIsSubscribed();
    public native void setIsSubscribed(boolean newVal);
    public native float getDeadBand();
    public native void setDeadBand(float newVal);
    /**
     * This is the step from a group down to its items.
     */
    public native OPCItems getOPCItems();
    public native void AsyncRead(int count,
                                 com.ms.com.SafeArray serverHandles,
                                 com.ms.com.SafeArray errors,
                                 int masterHandle,
                                 int[] masterErrors);
    public native void AsyncCancel(int masterHandle);
    public native String getName();
    public native void setName(String newVal);
    public native int getLocaleID();
    public native void setLocaleID(int newVal);
    public native void SyncWrite(int count,
                                 com.ms.com.SafeArray serverHandles,
                                 com.ms.com.SafeArray values,
                                 com.ms.com.SafeArray errors);
    /**
     * AsyncRefresh takes a short dataSource like SyncRead, but it has no value or handle arrays,
     * only masterHandle and masterErrors.
     */
    public native void AsyncRefresh(short dataSource,
                                    int masterHandle,
                                    int[] masterErrors);
}
