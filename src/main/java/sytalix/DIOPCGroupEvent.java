/*
 * Declares the COM callback interface through which a group reports its results: asynchronous
 * reads, writes and cancels each complete through their own method, and changed data arrives
 * through DataChange. Item data comes as separate SafeArrays passed next to a numItems count and a
 * transactionId.
 */
package sytalix;

import com.ms.com.IUnknown;
import com.ms.com.SafeArray;
import com.ms.com._Guid;

public interface DIOPCGroupEvent extends IUnknown
{
    public static final _Guid iid = new _Guid(686198679, (short)-29323, (short)4561, (byte)-115, (byte)-61, (byte)60, (byte)48, (byte)42, (byte)0, (byte)0, (byte)0);

    public abstract void AsyncReadComplete(int transactionId, int numItems, SafeArray clientHandles, SafeArray itemValues, SafeArray qualities, SafeArray timeStamps, SafeArray errors);

    public abstract void DataChange(int transactionId, int numItems, SafeArray clientHandles, SafeArray itemValues, SafeArray qualities, SafeArray timeStamps);

    public abstract void AsyncCancelComplete(int cancelId);

    public abstract void AsyncWriteComplete(int transactionId, int numItems, SafeArray clientHandles, SafeArray errors);
}
