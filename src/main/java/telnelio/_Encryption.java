/*
 * Declares the COM interface that Encryption implements, together with its interface identifier as
 * a constant. Most methods pass data through SafeArray buffers. The remaining arguments are Java
 * arrays of bytes, shorts, ints, doubles, booleans or strings, which lets an implementation write
 * results back into the caller's elements. Boolean return values carry whatever outcome the
 * implementation reports.
 */
package telnelio;

import com.ms.com.IUnknown;
import com.ms.com.SafeArray;
import com.ms.com._Guid;

public abstract interface _Encryption
  extends IUnknown
{
  public static final _Guid iid = new _Guid(-62314711, (short) -31770, (short) 20044, (byte) -122, (byte) 117, (byte) 94, (byte) 102, (byte) -33, (byte) 95, (byte) 100, (byte) 7);

  public abstract void SetBitOfByte(byte[] value, short[] bit);

  public abstract void ClearBitOfByte(byte[] value, short[] bit);

  public abstract boolean GetBitOfByte(byte[] value, short[] bit);

  public abstract void DoubleToByteArray(double[] value, SafeArray bytes);

  public abstract void IntegerToByteArray(short[] value, SafeArray bytes);

  public abstract void LongToByteArray(int[] value, SafeArray bytes);

  public abstract void ByteArrayToDouble(SafeArray bytes, double[] value);

  public abstract void ByteArrayToInteger(SafeArray bytes, short[] value);

  public abstract void ByteArrayToLong(SafeArray bytes, int[] value);

  public abstract void SetBitOfByteArray(SafeArray bytes, short[] bit);

  public abstract void ClearBitOfByteArray(SafeArray bytes, short[] bit);

  public abstract boolean GetBitOfByteArray(SafeArray bytes, short[] bit);

  public abstract String BinaryToHex(SafeArray binary);

  public abstract boolean HexToBinary(SafeArray binary, String[] hex);

  public abstract boolean CheckKey(SafeArray key);

  public abstract void GenerateKey(SafeArray key);

  public abstract boolean Decrypt(SafeArray source, SafeArray key, SafeArray target);

  public abstract boolean Encrypt(SafeArray source, SafeArray key, SafeArray target);

  /**
   * The chunked variants take the same parameters as Encrypt and Decrypt, plus an array-wrapped
   * finalChunk flag whose element either side can change.
   */
  public abstract boolean EncryptDataChunk(SafeArray source, SafeArray key, SafeArray target, boolean[] finalChunk);

  public abstract boolean DecryptDataChunk(SafeArray source, SafeArray key, SafeArray target, boolean[] finalChunk);

  public abstract boolean CheckData(SafeArray data);

  public abstract boolean CheckCipher(SafeArray cipher);
}
