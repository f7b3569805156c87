/*
 * Declares the collection of groups that hangs under a server. Add, GetOPCGroup, Item and
 * ConnectPublicGroup each return an OPCGroup, while Remove, RemoveAll and RemovePublicGroup take
 * groups away. The DefaultGroup getter and setter pairs mirror the per-group settings on
 * IOPCGroup: locale, dead band, update rate, active flag and time bias.
 */
package sytalix;

import com.ms.com._Guid;

public interface IOPCGroups extends com.ms.com.IUnknown
{
    static final _Guid iid =
        new _Guid(0x28E68F95, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    public int getDefaultGroupLocaleID();
    public void setDefaultGroupLocaleID(int newVal);
    public IOPCAutoServer getParent();
    public float getDefaultGroupDeadband();
    public void setDefaultGroupDeadband(float newVal);
    /**
     * This method returns the concrete OPCGroup class rather than IOPCGroup, so callers get the
     * native-backed type directly.
     */
    public OPCGroup Add(com.ms.com.Variant name);
    public void Remove(com.ms.com.Variant item);
    public OPCGroup GetOPCGroup(com.ms.com.Variant item);
    public OPCGroup ConnectPublicGroup(String name);
    public int getDefaultGroupUpdateRate();
    public void setDefaultGroupUpdateRate(int newVal);
    /**
     * get_NewEnum returns a bare IUnknown. Callers cast it to whichever enumerator interface they
     * expect.
     */
    public com.ms.com.IUnknown get_NewEnum();
    public boolean getDefaultGroupIsActive();
    public void setDefaultGroupIsActive(boolean newVal);
    public void RemoveAll();
    public int getDefaultGroupTimeBias();
    public void setDefaultGroupTimeBias(int newVal);
    public void RemovePublicGroup(com.ms.com.Variant item);
    public int getCount();
    public OPCGroup Item(com.ms.com.Variant itemSpecifier);
}
