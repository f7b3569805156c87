/*
 * Declares a single item inside a group. getParent returns OPCGroup, Read and Write carry values,
 * and getters expose value, quality, time stamp, handles and data types. Only three properties
 * have setters: client handle, active flag and requested data type.
 */
package sytalix;

import com.ms.com._Guid;

public interface OPCItem extends com.ms.com.IUnknown
{
    static final _Guid iid =
        new _Guid(0x28E68F99, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    public com.ms.com.Variant getValue();
    public String getAccessPath();
    public OPCGroup getParent();
    public double getTimeStamp();
    public int getClientHandle();
    public void setClientHandle(int newVal);
    public int getServerHandle();
    public boolean getIsActive();
    public void setIsActive(boolean newVal);
    public short getCanonicalDataType();
    /**
     * Write takes one Variant, the same wrapper getValue returns.
     */
    public void Write(com.ms.com.Variant value);
    public com.ms.com.Variant getEUInfo();
    public short getRequestedDataType();
    public void setRequestedDataType(short newVal);
    public short getEUType();
    public int getAccessRights();
    public String getItemID();
    public int getQuality();
    /**
     * Read takes vValue, vQuality and vTimeStamp as Variant arguments, the same trio that ReadTag
     * takes on _OPCServer.
     */
    public void Read(short dataSource,
                     com.ms.com.Variant vValue,
                     com.ms.com.Variant vQuality,
                     com.ms.com.Variant vTimeStamp);
}
