/*
 * Declares the item collection of one group, and getParent returns that OPCGroup. AddItem and
 * AddItems create items, GetOPCItem and Item look them up, and Remove, SetActive, SetClientHandles
 * and SetDataTypes act on batches chosen by server handle. Batch calls pair an int count with
 * SafeArray arguments, and nothing in Java ties count to the array lengths. DefaultAccessPath,
 * DefaultIsActive and DefaultRequestedDataType match per-item properties on OPCItem.
 */
package sytalix;

import com.ms.com._Guid;

public interface OPCItems extends com.ms.com.IUnknown
{
    static final _Guid iid =
        new _Guid(0x28E68F98, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    public void SetDataTypes(int count,
                             com.ms.com.SafeArray serverHandles,
                             com.ms.com.SafeArray requestedDataTypes,
                             com.ms.com.SafeArray errors);
    /**
     * Validate takes serverHandles and errors as Variant, while AddItems takes serverHandles as
     * SafeArray. Callers must build each argument in the form its own method declares.
     */
    public void Validate(int count,
                         com.ms.com.SafeArray itemIDs,
                         com.ms.com.SafeArray accessPaths,
                         com.ms.com.Variant serverHandles,
                         com.ms.com.Variant errors);
    public String getDefaultAccessPath();
    public OPCGroup getParent();
    public void setDefaultAccessPath(String newVal);
    public boolean getDefaultIsActive();
    public void setDefaultIsActive(boolean newVal);
    /**
     * Remove takes only handles and an errors array, with no per-item values.
     */
    public void Remove(int count,
                       com.ms.com.SafeArray serverHandles,
                       com.ms.com.SafeArray errors);
    public void SetClientHandles(int count,
                                 com.ms.com.SafeArray serverHandles,
                                 com.ms.com.SafeArray clientHandles,
                                 com.ms.com.SafeArray errors);
    public com.ms.com.IUnknown get_NewEnum();
    /**
     * GetOPCItem selects by an int server handle, whereas Item takes a Variant specifier.
     */
    public OPCItem GetOPCItem(int serverHandle);
    /**
     * AddItem adds one item from a String ID and an int client handle and returns it directly,
     * unlike the batch AddItems below.
     */
    public OPCItem AddItem(String itemID, int clientHandle);
    public short getDefaultRequestedDataType();
    public void setDefaultRequestedDataType(short newVal);
    public int getCount();
    public OPCItem Item(com.ms.com.Variant itemSpecifier);
    /**
     * AddItems mixes four SafeArray arguments with two Variant ones, serverErrors and dataTypes.
     */
    public void AddItems(int count,
                         com.ms.com.SafeArray itemIDs,
                         com.ms.com.SafeArray accessPaths,
                         com.ms.com.SafeArray clientHandles,
                         com.ms.com.SafeArray serverHandles,
                         com.ms.com.Variant serverErrors,
                         com.ms.com.Variant dataTypes);
    /**
     * SetActive applies one boolean to the whole batch. SetClientHandles and SetDataTypes instead
     * take a SafeArray of per-item values.
     */
    public void SetActive(int count,
                          com.ms.com.SafeArray serverHandles,
                          boolean active,
                          com.ms.com.SafeArray errors);
}
