package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility methods for message digests and their hex form.
 */
public final class DigestUtils {
    
    /**
     * Performs digestion and returns hex strings.
     *
     * @param algorithm    digestion algorithm
     * @param string       string to digest
     * @return             digest value of the string
     */
    public static String digestString(String algorithm, String string) {
        if (string == null) {
            return null;
        }
        MessageDigest md = getMessageDigest(algorithm);
        if (md == null) {
            return null;
        }
        // getBytes uses the platform default charset, so the hash depends on that charset for
        // non-ASCII text.
        md.update(string.getBytes());
        return toHexString(md);
    }

    /**
     * Converts a digest value to a hex string.
     *
     * @param md           digest value
     * @return hex character sequence
     */
    public static String toHexString(MessageDigest md) {
        if (md == null) {
            return null;
        }
        // digest() resets the MessageDigest, so its earlier input cannot be hashed again.
        byte[] bytes = md.digest();
        if (bytes == null) {
            return null;
        }
        int length = bytes.length;
        StringBuilder result = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // The mask makes each byte 0 to 255; values below 16 are zero-padded. For example,
            // 0x0A gives "0a", so an MD5 result is always 32 characters.
            int code = bytes[i] & 0xFF;
            if (code < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(code));
        }
        return result.toString();
    }
    
    public static MessageDigest getMessageDigest(String algorithm) {
        if (algorithm == null) {
            return null;
        }
        try {
            // An unknown algorithm name gives null instead of throwing.
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Generates MD5 hash.
     *
     * @param string
     *            string to digest
     * @return MD5 hash or null if failed
     */
    public static String md5(String string) {
        return digestString("MD5", string);
    }
}
