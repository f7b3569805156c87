/*
 * Declares a group interface that sits between a server and its items. getParent returns
 * IOPCAutoServer and getOPCItems returns the OPCItems collection. Reads and writes come in
 * synchronous forms (SyncRead, SyncWrite) and asynchronous forms (AsyncRead, AsyncWrite,
 * AsyncRefresh, AsyncCancel), and the async forms share an int masterHandle. The remaining members
 * are getter and setter pairs for group settings such as update rate, dead band, time bias and the
 * active flag.
 */
package sytalix;

import com.ms.com._Guid;

public interface IOPCGroup extends com.ms.com.IUnknown
{
    static final _Guid iid =
        new _Guid(0x28E68F96, (short)0x8D75, (short)0x11D1,
                  (byte)0x8D, (byte)0xC3, (byte)0x3C, (byte)0x30,
                  (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00);
    /**
     * SyncRead takes values and errors as SafeArray but qualities and timeStamps as Variant. A
     * caller therefore builds two kinds of argument objects for one call.
     */
    public void SyncRead(short dataSource,
                         int count,
                         com.ms.com.SafeArray serverHandles,
                         com.ms.com.SafeArray values,
                         com.ms.com.SafeArray errors,
                         com.ms.com.Variant qualities,
                         com.ms.com.Variant timeStamps);
    public boolean getIsPublic();
    public IOPCAutoServer getParent();
    public int getUpdateRate();
    public void setUpdateRate(int newVal);
    /**
     * masterErrors is an int[], the shape that lets the callee write a value back. AsyncRead and
     * AsyncRefresh use the same shape.
     */
    public void AsyncWrite(int count,
                           com.ms.com.SafeArray serverHandles,
                           com.ms.com.SafeArray values,
                           com.ms.com.SafeArray errors,
                           int masterHandle,
                           int[] masterErrors);
    public boolean getIsActive();
    public void setIsActive(boolean newVal);
    public int getClientHandle();
    public void setClientHandle(int newVal);
    /**
     * Only the client handle has a setter; the server handle can only be read through this
     * interface.
     */
    public int getServerHandle();
    public int getTimeBias();
    public void setTimeBias(int newVal);
    public boolean getIsSubscribed();
    public void setIsSubscribed(boolean newVal);
    public float getDeadBand();
    public void setDeadBand(float newVal);
    public OPCItems getOPCItems();
    public void AsyncRead(int count,
                          com.ms.com.SafeArray serverHandles,
                          com.ms.com.SafeArray errors,
                          int masterHandle,
                          int[] masterErrors);
    /**
     * AsyncCancel takes only masterHandle, the same int that the Async calls declare.
     */
    public void AsyncCancel(int masterHandle);
    public String getName();
    public void setName(String newVal);
    public int getLocaleID();
    public void setLocaleID(int newVal);
    public void SyncWrite(int count,
                          com.ms.com.SafeArray serverHandles,
                          com.ms.com.SafeArray values,
                          com.ms.com.SafeArray errors);
    public void AsyncRefresh(short dataSource,
                             int masterHandle,
                             int[] masterErrors);
}
