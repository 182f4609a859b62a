package keystore;

import android.content.Context;

/**
 * Call initialize before encrypt or decrypt. Null input returns null in both implementations.
 */
public interface Cipher2 {
    boolean initialize(Context context);
    byte[] encrypt(byte[] src) throws CryptoException;
    byte[] decrypt(byte[] src) throws CryptoException;
    boolean isAvailable();
    /** True when the store holds no key yet. */
    boolean isEmpty();
}
