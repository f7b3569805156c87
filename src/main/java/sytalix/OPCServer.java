/*
 * Binds a COM class to Java through its clsid and iid, and every method is declared native, so
 * each call runs outside Java code. Server properties are exposed as getters, with setters only
 * for the client name and the locale ID. Lists and per-item results pass through Variant and
 * SafeArray arguments.
 */
package sytalix;

import com.ms.com.IUnknown;
import com.ms.com.NoAutoScripting;
import com.ms.com.SafeArray;
import com.ms.com.Variant;
import com.ms.com._Guid;

public class OPCServer implements IUnknown, NoAutoScripting, IOPCAutoServer
{
    public static final _Guid iid = new _Guid(686198674, (short)-29323, (short)4561, (byte)-115, (byte)-61, (byte)60, (byte)48, (byte)42, (byte)0, (byte)0, (byte)0);
    /**
     * clsid identifies the COM class, while iid identifies the interface, and the two values
     * differ.
     */
    public static final _Guid clsid = new _Guid(686198682, (short)-29323, (short)4561, (byte)-115, (byte)-61, (byte)60, (byte)48, (byte)42, (byte)0, (byte)0, (byte)0);
    
    /**
     * Has an empty body, so no Java-side state is prepared here.
     */
    public OPCServer()
    {
    }
    native public short getMinorVersion();
    native public void LookupItemIDs(String itemID, int numItems, SafeArray propertyIds, SafeArray newItemIds, SafeArray errors);
    native public Variant getPublicGroupNames();
    native public Variant QueryAvailableLocaleIDs();
    native public int getServerState();
    native public int getBandwidth();
    native public String getServerNode();
    native public String GetErrorString(int errorCode);
    native public OPCBrowser CreateBrowser();
    native public double getLastUpdateTime();
    native public void Disconnect();
    native public Variant GetOPCServers(Variant node);
    native public short getBuildNumber();
    native public double getStartTime();
    native public short getMajorVersion();
    native public String getServerName();
    native public String getClientName();
    native public void setClientName(String clientName); 
    native public int getLocaleID();
    native public void setLocaleID(int localeId);
    native public void Connect(String progID, Variant node);
    /**
     * count is an int array, so the callee can write a value into it that the caller then reads,
     * unlike the plain int count of GetItemProperties.
     */
    native public void QueryAvailableProperties(String itemID, int[] count, SafeArray propertyIds, SafeArray descriptions, SafeArray dataTypes);
    native public void GetItemProperties(String itemID, int count, SafeArray propertyIds, SafeArray propertyValues, SafeArray errors);
    native public String getVendorInfo();
    native public OPCGroups getOPCGroups();
    native public double getCurrentTime();

}
