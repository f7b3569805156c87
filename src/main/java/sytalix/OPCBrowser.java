/*
 * Declares a browser interface, obtained from IOPCAutoServer.CreateBrowser. It offers movement
 * calls (MoveDown, MoveUp, MoveToRoot, MoveTo) and listing calls (ShowBranches, ShowLeafs). It
 * also has collection members (getCount, Item, get_NewEnum) alongside the Filter, DataType and
 * AccessRights properties.
 */
package sytalix;

import com.ms.com._Guid;

public interface OPCBrowser extends com.ms.com.IUnknown
{
    static final _Guid iid =
        new _Guid(0x28E68F94, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    public short getDataType();
    public void setDataType(short newVal);
    public void MoveDown(String name);
    public void ShowBranches();
    public void ShowLeafs(com.ms.com.Variant flat);
    public com.ms.com.Variant GetAccessPaths(String item);
    public String getFilter();
    public void setFilter(String newVal);
    public String getCurrentPosition();
    public String GetItemID(String leaf);
    public com.ms.com.IUnknown get_NewEnum();
    public void MoveUp();
    public void MoveToRoot();
    public int getAccessRights();
    public void setAccessRights(int newVal);
    public int getCount();
    /**
     * MoveTo takes a whole SafeArray of path items, whereas MoveDown takes a single name.
     */
    public void MoveTo(com.ms.com.SafeArray pathItems);
    public String Item(com.ms.com.Variant nameOrIndex);
    /**
     * getOrganization, like getCurrentPosition, has no setter.
     */
    public int getOrganization();
}
