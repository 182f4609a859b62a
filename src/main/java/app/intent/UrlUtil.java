/*
 * Builds URL-encoded query strings from maps and tells absolute URIs, which have a scheme, from
 * relative paths.
 */
package app.intent;

import android.net.Uri;

import java.net.URLEncoder;
import java.util.Map;

import app.approach.ApproachLog;

public final class UrlUtil {

    /**
     * パラメータからクエリ文字列を作成する
     * エンコードに失敗したパラメータは空文字として扱う
     *
     * @param params the params
     * @return エンコードされたクエリ文字列
     */
    public static final String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs appear in the map's iteration order. For example, {q: "a b", n: "1"} gives
        // q=a+b&n=1, because URLEncoder writes a space as a plus sign.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = "";
            String value;
            // If the key fails to encode, both parts stay empty and "=" is still appended. If only
            // the value fails, the encoded key is kept with an empty value.
            try {
                key = URLEncoder.encode(entry.getKey(), "utf-8");
                value = URLEncoder.encode(entry.getValue(), "utf-8");
            } catch (Exception e) {
                ApproachLog.logErrorWithException("URLUtil", "param encode failed.", e);
                value = "";
            }

            if (sb.length() > 0) {
                sb.append('&');
            }

            sb.append(key).append("=").append(value);
        }

        return sb.toString();
    }

    /**
     * 絶対URIか相対URIかを判定する
     *
     * @param path 画面のパス
     * @return スキームがあればtrue
     */
    public static boolean isAbsoluteUri(String path) {
        boolean result = false;
        try {
            result = Uri.parse(path).getScheme() != null;
        } catch (NullPointerException e) {
            // path が null の場合
        }
        return result;
    }
}
