package keystore;

import android.content.Context;

/**
 * Entry to the AndroidKeyStore RSA key that protects the login data's secret key.
 */
public final class KeyStoreManager {

    private KeyStoreManager() {
    }

    /** The default keystore cipher, with its key pair created if it did not exist yet. */
    public static KeyStoreCipher getKeyStoreCipher(Context context) {
        Cipher2 cipher = KeyStoreRegistry.getDefault();
        cipher.initialize(context);
        return (KeyStoreCipher) cipher;
    }

    /** Creates the key pair under its alias unless the keystore already holds one. */
    public static void generateKey(Context context) {
        getKeyStoreCipher(context);
    }
}
