/*
 * Derives a state and a nonce from one random UUID per instance. Each is the MD5 hex digest of one
 * half of the UUID string, so each is 32 lowercase hex characters from separate input.
 */
package jp.co.weltalin.cybevio.data.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class RandomStringUtil {

    private String string;
    private MessageDigest mDigest;

    public RandomStringUtil() throws NoSuchAlgorithmException {
        string = UUID.randomUUID().toString();
        if (mDigest == null) {
            mDigest = MessageDigest.getInstance("MD5");
        }
    }

    public String generateState() throws UnsupportedEncodingException {
        // 36文字の半分をMD5に入力、文字長は32にして返す。
        String temp = string.substring(0, string.length() / 2);
        return toHexDigest(temp);
    }

    public String generateNonce() throws UnsupportedEncodingException {
        // 残りの半分をMD5に入力、文字長は32で返す。
        String temp = string.substring(string.length() / 2);
        return toHexDigest(temp);
    }

    private String toHexDigest(String string) throws UnsupportedEncodingException {
        // digest() resets the MessageDigest afterward, so the same instance serves both
        // generateState and generateNonce.
        mDigest.update(string.getBytes("US-ASCII"));
        // 指定BYTE配列で追加し　ハッシュを計算
        byte[] digestBytes = mDigest.digest();
        // バイナリを16進表記に変換
        StringBuffer sb = new StringBuffer();
        for (int i = 0, n = digestBytes.length; i < n; i++) {
            // & 0xFF avoids negative values; for example, byte -1 gives "ff", and 0x05 gives "5",
            // which is padded to "05".
            String hex = Integer.toHexString(digestBytes[i] & 0xFF);
            while (hex.length() < 2) {
                hex = "0".concat(hex);
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
