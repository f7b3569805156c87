/*
 * Declares a Java class whose methods all lack Java bodies. Every member of _OPCServer is
 * redeclared native, so calls such as ReadTag, WriteTag, ReadTags or the TestIP probes go to an
 * implementation the runtime supplies, not to Java code. The class holds no instance state; its
 * only fields are two static GUID constants. GroupReadDevice is the one method that takes a type
 * from the sytalix package, an array of IOPCGroup.
 */
package norderex;

import com.ms.com._Guid;

public class OPCServer implements com.ms.com.IUnknown, com.ms.com.NoAutoScripting, _OPCServer
{
    /**
     * Holds the same GUID values as _OPCServer.iid. This field hides the interface constant, so
     * the two resolve to separate fields with equal contents.
     */
    public static final _Guid iid =
        new _Guid(0x9DD1B4EE, (short)0xE53D, (short)0x486B,
                  (byte)0xB8, (byte)0x74, (byte)0x02, (byte)0x19,
                  (byte)0xB6, (byte)0x94, (byte)0xAF, (byte)0xF1);
    /**
     * clsid has no counterpart in _OPCServer, unlike iid.
     */
    public static final _Guid clsid =
        new _Guid(0x6867F928, (short)0xB06A, (short)0x4189,
                  (byte)0xB0, (byte)0x5B, (byte)0x7A, (byte)0xF5,
                  (byte)0x3D, (byte)0x27, (byte)0xF3, (byte)0xBD);
    
    /**
     * The parameter is typed as the interface, so callers can pass an OPCGroup array or any other
     * IOPCGroup implementation.
     */
    public native void GroupReadDevice(sytalix.IOPCGroup[] ptrGroup);
    public native com.ms.com.Variant IsOPC_Good(com.ms.com.Variant qlt);

    public native com.ms.com.Variant TestIP_TCP(com.ms.com.Variant TimeOut, com.ms.com.Variant IP, com.ms.com.Variant port);
    public native com.ms.com.Variant ReadTag(com.ms.com.Variant strServer, com.ms.com.Variant strID, com.ms.com.Variant strPath, com.ms.com.Variant strType, com.ms.com.Variant vValue, com.ms.com.Variant vQuality, com.ms.com.Variant vTimeStamp);
    public native com.ms.com.Variant TestIP(String[] IPs, com.ms.com.Variant port, com.ms.com.Variant arrIPs);
    public native com.ms.com.Variant TestIP_Ping(String[] IPs);
    public native com.ms.com.Variant WriteTag(com.ms.com.Variant strServer, com.ms.com.Variant strID, com.ms.com.Variant strPath, com.ms.com.Variant vValue, com.ms.com.Variant vQuality);
    public native void ReadTags(com.ms.com.Variant strServer, com.ms.com.Variant strID, com.ms.com.Variant strPaths, com.ms.com.Variant type, com.ms.com.Variant intSize, com.ms.com.Variant vValues, com.ms.com.Variant vQualities);
}
