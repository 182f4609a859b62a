/*
 * Maps type names to Cipher2 classes and hands out one lazily created, cached instance per type;
 * every method synchronizes on the class. release resets a keystore-backed cipher but leaves it
 * cached, so it must be initialized again, while clearCache drops all instances so the next lookup
 * builds new ones.
 */
package keystore;

import android.util.Log;

import java.util.HashMap;

public class KeyStoreRegistry {

    private static final HashMap<String, Class> classRegistry;
    private static final HashMap<String, Cipher2> instanceCache;

    static {
        classRegistry = new HashMap<String, Class>();
        classRegistry.put("TYPE_KEYSTORE_M", JellyBeanKeyStore.class); // Android 6.0 or over
        classRegistry.put("TYPE_LOCALSTORE", LocalKeyStore.class);
        instanceCache = new HashMap<String, Cipher2>();
    }

    public static synchronized void clearCache() {
        instanceCache.clear();
    }

    public static synchronized void release(Cipher2 cipher) {
        if (cipher instanceof KeyStoreCipher) {
            ((KeyStoreCipher) cipher).reset();
        }
    }

    public static synchronized Cipher2 getDefault() {
        return getInstance("TYPE_KEYSTORE_M");
    }

    public static synchronized Cipher2 getInstance(String type) {
        Cipher2 cipher = instanceCache.get(type);
        if (cipher == null) {
            final Class cipherClass = classRegistry.get(type);
            if (cipherClass == null) {
                // Unknown types fail fast with a NullPointerException naming the type.
                throw new NullPointerException("unknown type=" + type);
            }
            try {
                cipher = (Cipher2) cipherClass.newInstance();
                instanceCache.put(type, cipher);
            } catch (Exception e) {
                Log.e("KeyStoreRegistry", "cannot create type=" + type + "\n" + Log.getStackTraceString(e));
            }
        }
        return cipher;
    }
}
