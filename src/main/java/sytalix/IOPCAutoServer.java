/*
 * Declares the root of an object tree. getOPCGroups yields an OPCGroups collection and
 * CreateBrowser yields an OPCBrowser, while the getParent methods on OPCGroup and OPCGroups lead
 * back to this interface. Connect takes a progID and a node Variant, and Disconnect takes nothing.
 * The remaining members are property getters and setters, plus lookups that take SafeArray
 * arguments.
 */
package sytalix;

import com.ms.com._Guid;

public interface IOPCAutoServer extends com.ms.com.IUnknown
{
    /**
     * Like the other sytalix GUIDs, this one differs from its siblings only in its first field.
     */
    static final _Guid iid =
        new _Guid(0x28E68F92, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    public short getMinorVersion();
    public void LookupItemIDs(String itemID,
                              int count,
                              com.ms.com.SafeArray propertyIDs,
                              com.ms.com.SafeArray newItemIDs,
                              com.ms.com.SafeArray errors);
    public com.ms.com.Variant getPublicGroupNames();
    public com.ms.com.Variant QueryAvailableLocaleIDs();
    public int getServerState();
    public int getBandwidth();
    public String getServerNode();
    public String GetErrorString(int error);
    public OPCBrowser CreateBrowser();
    public double getLastUpdateTime();
    public void Disconnect();
    public com.ms.com.Variant GetOPCServers(com.ms.com.Variant node);
    public short getBuildNumber();
    public double getStartTime();
    public short getMajorVersion();
    public String getServerName();
    public String getClientName();
    public void setClientName(String newVal);
    public int getLocaleID();
    public void setLocaleID(int newVal);
    public void Connect(String progID, com.ms.com.Variant node);
    /**
     * count is an int[] here, while GetItemProperties and LookupItemIDs take a plain int. An array
     * reference is the shape that lets the callee write a value back into its first element.
     */
    public void QueryAvailableProperties(String itemID,
                                         int[] count,
                                         com.ms.com.SafeArray propertyIDs,
                                         com.ms.com.SafeArray descriptions,
                                         com.ms.com.SafeArray dataTypes);
    public void GetItemProperties(String itemID,
                                  int count,
                                  com.ms.com.SafeArray propertyIDs,
                                  com.ms.com.SafeArray propertyValues,
                                  com.ms.com.SafeArray errors);
    public String getVendorInfo();
    public OPCGroups getOPCGroups();
    public double getCurrentTime();
}
