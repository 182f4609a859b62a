/*
 * Wraps AES in CBC mode with PKCS5 padding. encrypt lets the Cipher choose a random IV and returns
 * it with the ciphertext in a CipherObject, and decrypt needs that same IV together with the same
 * key. generateKey produces a 256-bit key, and getBlockSize reports the cipher's block length.
 * Checked JCE exceptions are rethrown as CipherException.
 */
package jp.co.weltalin.cybevio.data.cipher;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

public class AesCipher {
    private static final String TAG = "a";

    @SneakyThrows
    public static byte[] decrypt(byte[] key, CipherObject encryptedData) {
        final String decryptMethod = "AES/CBC/PKCS5Padding";

        try {
            Cipher cipher = Cipher.getInstance(decryptMethod);
            // The key length selects AES-128, 192 or 256; any other length raises
            // InvalidKeyException, rethrown as CipherException.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(encryptedData.getIv()));
            return cipher.doFinal(encryptedData.getEncryptedString());

        } catch (NoSuchAlgorithmException |
            InvalidKeyException |
            InvalidAlgorithmParameterException |
            NoSuchPaddingException |
            IllegalBlockSizeException e) {
            throw new CipherException(e);
        }
    }

    public static CipherObject encrypt(byte[] secretKey, byte[] values) {
        final String encryptMethod = "AES/CBC/PKCS5Padding";
        byte[] iv;
        byte[] data;

        try {
            Cipher cipher = Cipher.getInstance(encryptMethod);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            // The IV must be read from this cipher after init and stored with the data, since
            // decrypt cannot work without the same 16 bytes.
            iv = cipher.getIV();
            data = cipher.doFinal(values);

        } catch (NoSuchAlgorithmException |
            InvalidKeyException |
            NoSuchPaddingException |
            BadPaddingException |
            IllegalBlockSizeException e) {
            throw new CipherException(e);
        }

        return new CipherObject(iv, data);
    }

    public static byte[] generateKey() {
        KeyGenerator keyGenerator;
        SecureRandom rnd;

        try {
            // The seed is the 36-character text of a random UUID, encoded as UTF-8 by
            // generateSeed.
            rnd = SecureRandom.getInstance("SHA1PRNG");
            rnd.setSeed(generateSeed());
            keyGenerator = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            throw new CipherException(e);
        }

        // 256 bits yields a 32-byte encoded key.
        keyGenerator.init(256, rnd);
        CybeVioLogger.d(TAG, "Generate new SecretKey.");
        return keyGenerator.generateKey().getEncoded();
    }

    private static byte[] generateSeed() {
        UUID uuid = UUID.randomUUID();
        String code = uuid.toString();
        return code.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * AES always reports 16 here, which is also the IV length and the unit that ciphertext lengths
     * are padded to.
     */
    public static int getBlockSize() {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            return cipher.getBlockSize();
        } catch (NoSuchAlgorithmException |
            NoSuchPaddingException e) {
            throw new CipherException(e);
        }
    }
}
