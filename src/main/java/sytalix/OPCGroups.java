/*
 * Binds IOPCGroups to a concrete class whose methods are all native, so group creation, lookup and
 * removal run in runtime-supplied code rather than Java. It holds no Java fields beyond its iid
 * and clsid constants. Groups come back as the concrete OPCGroup type. getParent leads back to
 * IOPCAutoServer, which hands this collection out through getOPCGroups.
 */
package sytalix;

import com.ms.com._Guid;

public class OPCGroups implements com.ms.com.IUnknown, com.ms.com.NoAutoScripting, IOPCGroups
{
    /**
     * Same values as IOPCGroups.iid; this field hides the interface constant.
     */
    public static final _Guid iid =
        new _Guid(0x28E68F95, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    public static final _Guid clsid =
        new _Guid(0x28E68F9E, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);

    // IOPCGroups specific
    public native int getDefaultGroupLocaleID();
    public native void setDefaultGroupLocaleID(int newVal);
    public native IOPCAutoServer getParent();
    public native float getDefaultGroupDeadband();
    public native void setDefaultGroupDeadband(float newVal);
    /**
     * Add takes the name wrapped in a Variant rather than as a String, unlike ConnectPublicGroup.
     */
    public native OPCGroup Add(com.ms.com.Variant name);
    public native void Remove(com.ms.com.Variant item);
    public native OPCGroup GetOPCGroup(com.ms.com.Variant item);
    public native OPCGroup ConnectPublicGroup(String name);
    public native int getDefaultGroupUpdateRate();
    public native void setDefaultGroupUpdateRate(int newVal);
    public native com.ms.com.IUnknown get_NewEnum();
    public native boolean getDefaultGroupIsActive();
    public native void setDefaultGroupIsActive(boolean newVal);
    /**
     * RemoveAll takes no arguments, while Remove and RemovePublicGroup each take one Variant.
     */
    public native void RemoveAll();
    public native int getDefaultGroupTimeBias();
    public native void setDefaultGroupTimeBias(int newVal);
    public native void RemovePublicGroup(com.ms.com.Variant item);
    public native int getCount();
    /**
     * Item, like GetOPCGroup, selects a group through a Variant, so the same signature accepts
     * whatever specifier a Variant can hold.
     */
    public native OPCGroup Item(com.ms.com.Variant itemSpecifier);
}
