/*
 * Wraps a second COM component for Java through three native methods that take and return strings,
 * one also taking a double. Their bodies run outside the JVM.
 */
package telnelio;

import com.ms.com.IUnknown;
import com.ms.com.NoAutoScripting;
import com.ms.com._Guid;

public class OPCTagFileUtils
  implements IUnknown, NoAutoScripting, _OPCTagFileUtils
{
  // COM class and interface identifiers
  public static final _Guid clsid = new _Guid(1590042093, (short) -29082, (short) 19886, (byte) -110, (byte) 80, (byte) 76, (byte) 109, (byte) 88, (byte) -8, (byte) -34, (byte) -93);
  /**
   * Equal to _OPCTagFileUtils.iid; keep the two in step.
   */
  public static final _Guid iid = new _Guid(494795499, (short) 12141, (short) 16536, (byte) -116, (byte) -87, (byte) 79, (byte) -113, (byte) 48, (byte) -102, (byte) 115, (byte) 62);

  public native String GetTagFileID(String fileName);

  public native String GetElapsingTagFileID(String fileName, double elapseTime);

  public native String CheckTagFileID(String tagFileId);
}
