/*
 * Adds and reads query parameters on android.net.Uri values without throwing. appendParams copies
 * the URI and appends each map entry. getParam and getIntParam read a value back and fall back to
 * null or a default on any failure.
 */
package app.util;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public final class UriUtils {

    /**
     * 增加属性
     *
     * @param params 属性和值
     */
    public static Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri == null) {
            return null;
        }

        final Uri.Builder uriBuilder = uri.buildUpon();
        if (params != null) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Entries go in map iteration order, and a key already in the URI is added again,
                // not replaced.
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return uriBuilder.build();
    }

    /**
     * 获取整型参数。
     *
     * @param uri          资源
     * @param key          属性名
     * @param defaultValue 默认值
     * @return 整型参数
     */
    public static int getIntParam(Uri uri, String key, int defaultValue) {
        String value = getParam(uri, key);
        if (value == null) {
            return defaultValue;
        }

        try {
            // Text that is not a number or is out of range, such as "12a", falls back to
            // defaultValue.
            return Integer.parseInt(value);
        } catch (Exception e) {
            // Do nothing
        }

        return defaultValue;
    }

    /**
     * 获取属性
     *
     * @param key 属性名
     * @return 属性值
     */
    public static String getParam(Uri uri, String key) {
        if (uri == null) {
            return null;
        }

        try {
            // getQueryParameter throws on an opaque URI such as mailto:, and that case is caught
            // here.
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

}
