/*
 * Declares the COM interface implemented by OPCTagFileUtils, with its identifier and three
 * string-returning methods.
 */
package telnelio;

import com.ms.com.IUnknown;
import com.ms.com._Guid;

public abstract interface _OPCTagFileUtils
  extends IUnknown
{
  /**
   * Same value as OPCTagFileUtils.iid.
   */
  public static final _Guid iid = new _Guid(494795499, (short) 12141, (short) 16536, (byte) -116, (byte) -87, (byte) 79, (byte) -113, (byte) 48, (byte) -102, (byte) 115, (byte) 62);

  public abstract String GetTagFileID(String fileName);

  public abstract String GetElapsingTagFileID(String fileName, double elapseTime);

  public abstract String CheckTagFileID(String tagFileId);
}
