/*
 * Converts byte-array keys to and from strings, and wraps AesCipher encryption with UTF-8 text and
 * Base64 strings. encryptBitOperationForByte and decryptBitOperationForByte are exact inverses:
 * each inverts every bit, and the first Base64-encodes while the second decodes first. encrypt
 * returns an EncryptedData holding the Base64 IV and ciphertext, and decrypt takes those two
 * strings with the same key to recover the text.
 */
package jp.co.weltalin.cybevio.data.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.weltalin.cybevio.data.cipher.CipherObject;
import jp.co.weltalin.cybevio.data.cipher.AesCipher;

import codec.Base64Codec;

/**
 * 暗号・復号するためのヘルパークラス。
 */
public final class CryptUtil {

    /**
     * privateコンストラクタ。
     */
    private CryptUtil() {}

    /**
     * 暗号化された文字列。
     */
    public static class EncryptedData {
        /**
         * Set only inside encrypt, as Base64 text; a caller must store it together with value for
         * decrypt.
         */
        private String iv;     // 初期化ベクトル
        private String value;  // 暗号文

        /**
         * 初期化ベクトルの取得
         * @return 初期化ベクトル
         */
        public String getIv() {
            return iv;
        }

        /**
         * 暗号文の取得
         * @return 暗号文
         */
        public String getValue() {
            return value;
        }

    }

    /**
     * byte配列を文字列にエンコードする。
     * bitでNOTをとり、アウトプット文字を動的に変化させる。
     * @param bytes バイト配列
     * @return String Base64文字列
     */
    public static String encryptBitOperationForByte(byte[] bytes) {
        byte[] secretKeyUnsign = new byte[bytes.length];
        for (int i = 0; i < secretKeyUnsign.length; ++i) {
            // ~ promotes the byte to int and the cast keeps the low 8 bits; for example, 0x01
            // becomes int -2, then byte 0xFE.
            secretKeyUnsign[i] = (byte) ~(bytes[i]);
        }
        return Base64Codec.encodeToString(secretKeyUnsign, 0);
    }

    /**
     * エンコードした文字列をバイト列に戻す。
     * @param base64String エンコード文字列
     * @return byte[] バイト列
     */
    public static byte[] decryptBitOperationForByte(String base64String) {
        // エンコードされた文字列をバイト列にする
        byte[] temp = base64String.getBytes();
        // Decodes with the same flag 0 used by encryptBitOperationForByte, so the round trip
        // restores the bytes.
        byte[] secretKeyEncodeBytes = Base64Codec.decode(temp, temp.length, 0);
        byte[] secretKeyBytes = new byte[secretKeyEncodeBytes.length];
        // 符号bit(+-)を処理するためNot
        for (int i = 0; i < secretKeyBytes.length; ++i) {
            // Inverting again undoes the encoding side, since ~~b == b.
            secretKeyBytes[i] = (byte) ~(secretKeyEncodeBytes[i]);
        }
        return secretKeyBytes;
    }

    /**
     * 復号文字列を作成する。(UTF-8)
     * @param encryptValue 暗号文
     * @param ivValue 初期化ベクトル
     * @param secretKey 秘密鍵
     * @return 復号された平文 (UTF-8)
     *
     */
    public static String decrypt(String encryptValue, String ivValue, byte[] secretKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        String decryptString = null;
        // Both strings are expected to be ASCII Base64 and are decoded before the CipherObject is
        // built.
        byte[] iv = ivValue.getBytes("US-ASCII");
        byte[] value = encryptValue.getBytes("US-ASCII");

        // 復号対象データを生成する。
        // IV, Value を base64 でデコードした値を渡す。
        CipherObject cipherObject = new CipherObject(
                Base64Codec.decode(iv, iv.length, 0),
                Base64Codec.decode(value, value.length, 0));

        // Exceptions from AesCipher propagate to the caller, since nothing is caught here.
        byte[] decrypted = AesCipher.decrypt(secretKey, cipherObject);

        // Decrypted bytes are read as UTF-8, matching the encoding used in encrypt.
        decryptString = new String(decrypted, "UTF-8");
        return decryptString;
    }

    /**
     * 暗号文字列を作成する。
     * textは、UTF-8に変換して暗号化する。
     *
     * @param text 平文
     * @param secretKey 秘密鍵
     * @return 暗号文
     *
     */
    public static EncryptedData encrypt(String text, byte[] secretKey)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // String → UTF-8 → var_temp
        byte[] var_temp = text.getBytes("UTF-8");
        // var_temp → encrypt → var_cipher_obj
        CipherObject var_cipher_obj = AesCipher.encrypt(secretKey, var_temp);

        // var_cipher_obj -> EncryptedData
        EncryptedData encryptedData = new EncryptedData();
        // The IV comes from AesCipher, not from the caller, so each call can yield a different IV.
        encryptedData.iv = Base64Codec.encodeToString(var_cipher_obj.getIv(), 0);
        encryptedData.value = Base64Codec.encodeToString(var_cipher_obj.getEncryptedString(), 0);

        return encryptedData;
    }
}
