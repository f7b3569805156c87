/*
 * Wraps a COM component for Java. Every method is native, so its body runs outside the JVM, and
 * the class itself only fixes signatures and identifiers. It implements _Encryption and declares
 * the same methods with the same parameter lists, plus the bridge's IUnknown and NoAutoScripting
 * types. Byte buffers travel as SafeArray. Scalar arguments arrive wrapped in Java arrays, so the
 * native side can overwrite the caller's element rather than a copy.
 */
package telnelio;

import com.ms.com.IUnknown;
import com.ms.com.NoAutoScripting;
import com.ms.com.SafeArray;
import com.ms.com._Guid;

public class Encryption
  implements IUnknown, NoAutoScripting, _Encryption
{
  // COM class and interface identifiers
  public static final _Guid clsid = new _Guid(615295622, (short) -24829, (short) 16974, (byte) -79, (byte) 61, (byte) -12, (byte) -71, (byte) 11, (byte) 99, (byte) -109, (byte) 59);
  /**
   * Holds the same value as _Encryption.iid, so both identify one interface; a change to one must
   * be made to the other.
   */
  public static final _Guid iid = new _Guid(-62314711, (short) -31770, (short) 20044, (byte) -122, (byte) 117, (byte) 94, (byte) 102, (byte) -33, (byte) 95, (byte) 100, (byte) 7);

  public native void SetBitOfByte(byte[] value, short[] bit);

  public native void ClearBitOfByte(byte[] value, short[] bit);

  public native boolean GetBitOfByte(byte[] value, short[] bit);

  public native void DoubleToByteArray(double[] value, SafeArray bytes);

  public native void IntegerToByteArray(short[] value, SafeArray bytes);

  public native void LongToByteArray(int[] value, SafeArray bytes);

  public native void ByteArrayToDouble(SafeArray bytes, double[] value);

  public native void ByteArrayToInteger(SafeArray bytes, short[] value);

  public native void ByteArrayToLong(SafeArray bytes, int[] value);

  public native void SetBitOfByteArray(SafeArray bytes, short[] bit);

  public native void ClearBitOfByteArray(SafeArray bytes, short[] bit);

  public native boolean GetBitOfByteArray(SafeArray bytes, short[] bit);

  public native String BinaryToHex(SafeArray binary);

  /**
   * hex is a String[] rather than a String, so the native call can replace the caller's string
   * element as well as read it.
   */
  public native boolean HexToBinary(SafeArray binary, String[] hex);

  public native boolean CheckKey(SafeArray key);

  public native void GenerateKey(SafeArray key);

  public native boolean Decrypt(SafeArray source, SafeArray key, SafeArray target);

  public native boolean Encrypt(SafeArray source, SafeArray key, SafeArray target);

  /**
   * finalChunk is array-wrapped like the scalar arguments above, so its element can be set by
   * either the caller or the native code between chunk calls.
   */
  public native boolean EncryptDataChunk(SafeArray source, SafeArray key, SafeArray target, boolean[] finalChunk);

  public native boolean DecryptDataChunk(SafeArray source, SafeArray key, SafeArray target, boolean[] finalChunk);

  public native boolean CheckData(SafeArray data);

  public native boolean CheckCipher(SafeArray cipher);
}
