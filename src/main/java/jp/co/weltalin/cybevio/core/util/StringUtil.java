package jp.co.weltalin.cybevio.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import codec.Base64Codec;

/**
 * 文字列を操作するためのユーティリティ
 */
public class StringUtil {

    /**
     * 文字列を連結する
     * 
     * @param delimiter 連結する際の間に入れる文字
     * @param elements String
     * @return String
     */
    public static String implode(String delimiter, String[] elements) {
        String operator = "";
        StringBuilder result = new StringBuilder();

        // The delimiter goes before every element but the first. {"openid", "profile"} gives
        // "openid profile", and an empty array gives "".
        for (String value : elements) {
            result.append(operator + value);
            operator = delimiter;
        }

        return result.toString();
    }

    /**
     * scopeの配列を連結して文字列を生成
     * 
     * @param scope 連結したいscopeの配列
     * @return String 生成された文字列
     */
    public static String implode(String[] scope) {
        // デフォルトではスペースで文字列を連結する
        return implode(" ", scope);
    }

    /**
     * 文字列がnullまたは空かどうかをチェックする。 nullか空の場合にはtrueを、値を含む場合にはfalseを返す。
     *
     * @param str チェックする文字列
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        // A string holding only whitespace counts as non-empty.
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * リソース画像をPNGのdata URI文字列に変換する
     */
    public static String convertBitmap2String(Context context, int drawableId) {
        Resources res = context.getResources();
        Bitmap b = BitmapFactory.decodeResource(res, drawableId);

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, bout);
        byte[] bytes = bout.toByteArray();
        String encodedString = Base64Codec.encodeToString(bytes, 2);

        final String SRC_PREFIX = "data:image/png;base64,";
        return SRC_PREFIX + encodedString;
    }


    public static String convertInputStream2String(InputStream is) {
        try {
            // The stream is read in chunks until it ends. Bytes are
            // decoded with the platform default charset, and any exception returns "" rather than
            // null.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = is.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            byte[] buffer = out.toByteArray();
            String text = new String(buffer);
            return text;
        } catch (Exception exception) {
            return "";
        }
    }
}
