/*
 * Encrypts with AES/CBC using a key derived from a random UUID kept in a file in the app's files
 * directory. The UUID is cached in a static field for the whole process, while initialize binds a
 * context and builds the key once per instance; encrypt and decrypt need both, and before
 * initialize they return null. Failures in encrypt and decrypt are printed and returned as null
 * instead of thrown, and isAvailable always reports true.
 */
package keystore;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class LocalKeyStore implements Cipher2 {

    private static final String APP_BASEDIR = "__YLOCALKEYSTORE1__";
    private static final String APP_IV = "__YLOCALKEYSTORE2__";
    /**
     * Process-wide copy of the stored UUID, filled by loadUuid or replaced by
     * generateAndStoreUuid.
     */
    private static String cachedId = null;

    private Context context;
    private SecretKeySpec secretKey;
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Keeps any 36-character value, or a parsable UUID of another length; anything else, such as
     * an empty file, is replaced with a new UUID. Removing the four dashes turns a 36-character
     * UUID into 32 characters, so the derived key is 32 bytes, an AES-256 key.
     */
    private static synchronized String getLocalKeyId(Context context) {
        String uuid = loadUuid(context);
        if (uuid.length() != 36) {
            UUID uuidClass = null;
            try {
                uuidClass = UUID.fromString(uuid);
            } catch (Exception e) {
            }
            if (uuidClass == null) {
                uuid = generateAndStoreUuid(context);
            }
        }
        return uuid.replaceAll("-", "");
    }

    /**
     * Overwrites both the file and the cache; I/O errors surface as RuntimeException.
     */
    static String generateAndStoreUuid(Context context) {
        final File storeFile =
                new File(context.getFilesDir(), APP_BASEDIR);
        try {
            String uuid = UUID.randomUUID().toString();
            writeFile(storeFile, uuid.getBytes());
            cachedId = uuid;
            return uuid;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String loadUuid(Context context) {
        // Touches the file only on the first call per process; a missing file is created with a
        // new UUID.
        if (cachedId == null) {
            final File storeFile =
                    new File(context.getFilesDir(), APP_BASEDIR);
            try {
                if (!storeFile.exists()) {
                    String uuid = UUID.randomUUID().toString();
                    writeFile(storeFile, uuid.getBytes());
                    cachedId = uuid;
                } else {
                    // Reads the whole file with the platform default charset.
                    cachedId = new String(readFile(storeFile));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private void initKey(Context context) {
        this.context = context;
        // The key is derived once per instance; later calls only replace the context.
        if (secretKey == null) {
            byte[] data = getLocalKeyId(context).getBytes();
            data = ByteInverter.flipBytes(data);
            secretKey = new SecretKeySpec(data, "AES");
        }
        initialized.set(true);
    }

    static byte[] readFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        // The file length is cast to int, so the whole file is read into one array.
        byte[] bytes = new byte[(int) randomAccessFile.length()];
        randomAccessFile.readFully(bytes);
        randomAccessFile.close();
        return bytes;
    }

    static void writeFile(File file, byte[] bytes) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(bytes);
        fileOutputStream.close();
    }

    @Override
    public boolean initialize(Context context) {
        initKey(context);
        return true;
    }

    @Override
    public boolean isEmpty() {
        // True before initialize, since no context is bound yet.
        return context == null || !new File(context.getFilesDir(), APP_BASEDIR).exists();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public byte[] encrypt(byte[] src) {
        if (src == null) {
            return null;
        }
        byte[] result = null;
        try {
            Cipher aesCipher =
                    Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV saved in one shared file is reused. If none exists yet, the provider picks a
            // random one, which is saved there.
            File iv = new File(context.getFilesDir(), APP_IV);
            if (iv.exists()) {
                aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(readFile(iv)));
            } else {
                aesCipher.init(Cipher.ENCRYPT_MODE, secretKey);
                writeFile(iv, aesCipher.getIV());
            }
            // Output is the ciphertext only; the IV is not prepended, so decrypt depends on the IV
            // file.
            result = aesCipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public byte[] decrypt(byte[] src) {
        if (src == null) {
            return null;
        }
        byte[] result = null;
        try {
            // If encrypt never ran, the IV file is missing, readFile throws and the result is
            // null.
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            File iv = new File(context.getFilesDir(), APP_IV);
            // Decryption uses the shared IV that encrypt saved and reuses for every call.
            byte[] ivBytes = readFile(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            aesCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            result = aesCipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
