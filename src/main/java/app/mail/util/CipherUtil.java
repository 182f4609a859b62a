/*
 * Encrypts and decrypts strings through one lazily created Cipher2 store shared across the
 * process. Plaintext is handled as UTF-8 and ciphertext as Base64. getCipherStore creates the
 * store under lock on first use. createCipherStore picks the local store type when the legacy flag
 * is set and the registry default otherwise, and switches to the local store if initialization
 * fails. Any crypto failure resets the store so the next call builds a new one, and a decrypt
 * failure also sets the legacy flag, so later stores use the local type.
 */
package app.mail.util;

import android.content.Context;
import android.util.Base64;

import app.mail.AccountConfigHolder;
import keystore.Cipher2;
import keystore.KeyStoreRegistry;

public final class CipherUtil {
    /**
     * Guards reads and replacement of cipherStore.
     */
    private static final Object lock = new Object();

    private static Cipher2 cipherStore;

    /**
     * Shared by all encrypt calls; the synchronized encrypt method serializes access to it through
     * the class monitor.
     */
    private static int retryCount = 0;

    /**
     * Releases and clears the registry cache so that the next getCipherStore call builds a new
     * store.
     */
    private static void resetCipherStore() {
        synchronized (lock) {
            KeyStoreRegistry.release(cipherStore);
            KeyStoreRegistry.clearCache();
            cipherStore = null;
        }
    }

    private static Cipher2 createCipherStore(Context context) {
        Cipher2 store;
        if (AccountConfigHolder.instance.getConfig().isLegacyKeyStoreUsed()) {
            store = KeyStoreRegistry.getInstance("TYPE_LOCALSTORE");
        }
        else {
            store = KeyStoreRegistry.getDefault();
        }

        if (!store.initialize(context)) {
            KeyStoreRegistry.clearCache();
            store = KeyStoreRegistry.getInstance("TYPE_LOCALSTORE");
            store.initialize(context);
        }
        return store;
    }

    public static String decrypt(Context context, String encodedEncrypted) {
        Cipher2 store = getCipherStore(context);
        try {
            byte[] decrypted = store.decrypt(Base64.decode(encodedEncrypted, Base64.DEFAULT));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            resetCipherStore();
            CrashReporter.recordException2(e);
            // After this failure, later stores are created as "TYPE_LOCALSTORE". The caller gets
            // null.
            AccountConfigHolder.instance.getConfig().setLegacyKeyStoreUsed(true);
        }
        return null;
    }

    public static synchronized String encrypt(Context context, String raw) {
        Cipher2 store = getCipherStore(context);
        try {
            byte[] encrypted = store.encrypt(raw.getBytes("UTF-8"));
            String result = Base64.encodeToString(encrypted, Base64.DEFAULT);
            retryCount = 0; // リセットする
            return result;
        } catch (Exception e) {
            resetCipherStore();

            // 最大3回までリトライする
            if (retryCount < 3) {
                retryCount++;
                return CipherUtil.encrypt(context, raw); // リトライ
            }

            retryCount = 0; // リセットする
            CrashReporter.recordException2(e);
        }
        return null;
    }

    public static Cipher2 getCipherStore(Context context) {
        synchronized (lock) {
            if (cipherStore == null) {
                cipherStore = createCipherStore(context);
            }
            return cipherStore;
        }
    }

    /**
     * Forces a new store to be built right away rather than on the next encrypt or decrypt.
     */
    public static void refreshCipherStore(Context context) {
        resetCipherStore();
        getCipherStore(context);
    }
}
