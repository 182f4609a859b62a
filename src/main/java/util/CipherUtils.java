package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

import jp.co.weltalin.cybevio.data.cipher.AesCipher;
import jp.co.weltalin.cybevio.data.cipher.CipherObject;
import jp.co.weltalin.cybevio.security.keystore.CybeVioSecureException;
import keystore.CryptoException;
import keystore.KeyStoreCipher;

/**
 * String encryption of the login data with the AES secret key (AesCipher, CBC with a fresh IV
 * each time). A single stored string is Base64 of the IV followed by the cipher text; a pair
 * keeps the two apart as separate Base64 strings.
 */
public final class CipherUtils {

    private static final int FLAGS = Base64.NO_WRAP;

    private CipherUtils() {
    }

    /** A pair of Base64 strings: the cipher text and the IV it was made with. */
    public static final class EncryptedPair {
        private final String value;
        private final String iv;

        EncryptedPair(String value, String iv) {
            this.value = value;
            this.iv = iv;
        }

        public String getValue() {
            return value;
        }

        public String getIv() {
            return iv;
        }
    }

    public static String encrypt(String plainText, byte[] secretKey) {
        CipherObject encrypted = AesCipher.encrypt(secretKey, plainText.getBytes(StandardCharsets.UTF_8));
        byte[] iv = encrypted.getIv();
        byte[] data = encrypted.getEncryptedString();
        byte[] joined = Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, joined, iv.length, data.length);
        return Base64.encodeToString(joined, FLAGS);
    }

    /** Reverses encrypt; a wrong key shows as BadPaddingException. */
    public static String decrypt(String encrypted, byte[] secretKey) throws BadPaddingException {
        byte[] joined = Base64.decode(encrypted, FLAGS);
        int ivLength = AesCipher.getBlockSize();
        if (joined.length <= ivLength) {
            throw new BadPaddingException("encrypted value is too short");
        }
        byte[] iv = Arrays.copyOfRange(joined, 0, ivLength);
        byte[] data = Arrays.copyOfRange(joined, ivLength, joined.length);
        return new String(AesCipher.decrypt(secretKey, new CipherObject(iv, data)), StandardCharsets.UTF_8);
    }

    public static EncryptedPair encryptPair(String plainText, byte[] secretKey) {
        CipherObject encrypted = AesCipher.encrypt(secretKey, plainText.getBytes(StandardCharsets.UTF_8));
        return new EncryptedPair(Base64.encodeToString(encrypted.getEncryptedString(), FLAGS),
                Base64.encodeToString(encrypted.getIv(), FLAGS));
    }

    /** Reverses encryptPair for a value stored apart from its IV. */
    public static String decrypt(String value, String iv, byte[] secretKey) throws BadPaddingException {
        CipherObject encrypted = new CipherObject(Base64.decode(iv, FLAGS), Base64.decode(value, FLAGS));
        return new String(AesCipher.decrypt(secretKey, encrypted), StandardCharsets.UTF_8);
    }

    /** A secret key kept as plain Base64. */
    public static byte[] decodeKey(String key) {
        return Base64.decode(key, FLAGS);
    }

    /** The secret key encrypted with the AndroidKeyStore key, as Base64. */
    public static String encryptKeyWithKeyStore(byte[] secretKey, KeyStoreCipher keyStoreCipher) throws CybeVioSecureException {
        try {
            return Base64.encodeToString(keyStoreCipher.encrypt(secretKey), FLAGS);
        } catch (CryptoException e) {
            throw new CybeVioSecureException("failed to encrypt the secret key", e);
        }
    }

    /** Reverses encryptKeyWithKeyStore. */
    public static byte[] decryptKeyWithKeyStore(String encryptedKey, KeyStoreCipher keyStoreCipher) throws CybeVioSecureException {
        try {
            return keyStoreCipher.decrypt(Base64.decode(encryptedKey, FLAGS));
        } catch (CryptoException | IllegalArgumentException e) {
            throw new CybeVioSecureException("failed to decrypt the secret key", e);
        }
    }
}
