/*
 * Builds and reads request descriptions held in a MapRequestContext under the keys url, method,
 * header and body, and classifies HTTP status codes. The create methods chain down to
 * createRequestWithMethod, which stores the URL, the method and a one-entry header map. The
 * getters read those same keys back, and getMethod and getUrl both go through getStringOption. The
 * status helpers take raw codes or an HttpResponse; a null response counts as status 0.
 */
package app.util;

import android.text.TextUtils;

import app.http3.HttpResponse;
import app.http3.MapRequestContext;
import app.http3.RequestContext;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public final class HttpUtils {
    /**
     * Goes through createRequest, so the method is GET.
     */
    public static MapRequestContext createJsonRequest(String url) {
        return createRequest(url, "application/json;charset=UTF-8");
    }

    public static MapRequestContext createRequest(String url, String contentType) {
        return createRequestWithMethod(url, contentType, "GET");
    }

    /**
     * The key strings must match the getters below; "header" is singular and is read back by
     * getHeaders. The header map is a HashMap, so callers can add entries after creation.
     */
    public static MapRequestContext createRequestWithMethod(String url, String contentType, String method) {
        final MapRequestContext requestContext = new MapRequestContext();
        requestContext.put("url", url);
        requestContext.put("method", method);
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        requestContext.put("header", headers);
        return requestContext;
    }

    /**
     * 获取请求选项中的布尔值。
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "WeakerAccess", "SameParameterValue"})
    public static boolean getBooleanOption(RequestContext requestContext, String key) {
        // Only a stored Boolean true counts. A missing key, a null context or the string "true"
        // all give false.
        if (requestContext == null || key == null) {
            return false;
        }
        final Object object = requestContext.get(key);
        return object instanceof Boolean && (Boolean) object;
    }

    /**
     * 获取请求方法字符串（GET/POST 等）。
     */
    public static String getMethod(RequestContext requestContext) {
        return getStringOption(requestContext, "method");
    }

    /**
     * 获取请求 body。
     */
    public static Object getBody(RequestContext requestContext) {
        // The body is returned as stored, with no type check; createRequestWithMethod never sets
        // it.
        if (requestContext != null) {
            return requestContext.get("body");
        }
        return null;
    }

    /**
     * 获取请求 headers。
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getHeaders(RequestContext requestContext) {
        if (requestContext == null) {
            return null;
        }
        // Any value that is not a Map gives null. The key and value types inside the map are not
        // checked here.
        final Object object = requestContext.get("header");
        if (!(object instanceof Map)) {
            return null;
        }
        try {
            return (Map<String, String>) object;
        } catch (ClassCastException ignored) {
            return null;
        }
    }

    /**
     * 将字节数组按 UTF-8 解码为字符串。
     *
     * @param data 字节数组，可为空
     * @return 解码后的字符串，失败返回 null
     */
    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static String decodeUtf8(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            return null;
        }
    }

    /**
     * Returns 0 for a null response, and both isHttpOk and isSuccessStatus treat 0 as a failure.
     */
    public static int getStatusCode(HttpResponse httpResponse) {
        if (httpResponse != null) {
            return httpResponse.getStatusCode();
        }
        return 0;
    }

    /**
     * 获取请求选项中的字符串值。
     */
    public static String getStringOption(RequestContext requestContext, String key) {
        if (requestContext == null || key == null) {
            return null;
        }
        final Object object = requestContext.get(key);
        if (object == null) {
            return null;
        }
        // Values that are not strings are converted with toString, so a stored number 5 reads back
        // as "5".
        return object.toString();
    }

    /**
     * 获取请求 URL。
     */
    public static String getUrl(RequestContext requestContext) {
        return getStringOption(requestContext, "url");
    }

    /**
     * 判断 HTTP Content-Encoding 是否为 gzip。
     *
     * @param urlConnection HTTP 连接
     * @return 如果是 gzip 返回 true，否则 false
     */
    public static boolean isGzipEncoded(URLConnection urlConnection) {
        final String encoding = urlConnection.getHeaderField("Content-Encoding");
        // Substring match, so a value such as "x-gzip" also counts. A missing or empty header
        // gives false.
        return !TextUtils.isEmpty(encoding) && encoding.contains("gzip");
    }

    /**
     * 判断 HTTP 状态码是否表示成功。
     */
    public static boolean isSuccessStatus(int statusCode) {
        // Accepts 200, 201, 202, 204 and 206. Redirects and every other code give false.
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NO_CONTENT:
            case HttpURLConnection.HTTP_PARTIAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断 HTTP 响应状态码是否为 200。
     */
    public static boolean isHttpOk(HttpResponse httpResponse) {
        // Stricter than isSuccessStatus: only 200 passes, so 204 returns false here.
        return getStatusCode(httpResponse) == 200;
    }
}
