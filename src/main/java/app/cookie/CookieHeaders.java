/*
 * Builds HTTP request headers for one base URL. The constructor settles two things once: whether
 * the URL passes the service host check, and a User-Agent line built from version and prefix. Each
 * toHeaders call returns a new map. The Cookie header is added only for a URL that passed the
 * check and a set cookie. The User-Agent is added whenever it is non-empty.
 */
package app.cookie;

import android.text.TextUtils;

import ads.util.LogFormatter;
import ads.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class CookieHeaders {

    private String cookie = null;
    private boolean valid = false;
    private String userAgent = null;


    public CookieHeaders(String baseUrl, String prefix, String version) {
        valid = isValid(baseUrl);
        if ((prefix != null) && (version != null)) {
            // Both values are required; if either is null, userAgent stays null and toHeaders
            // leaves that header out. buildLine takes version before prefix.
            userAgent = LogFormatter.buildLine(version, prefix);
        }
    }

    private StringBuilder appendCookie(StringBuilder b, String cookie) {
        return appendPair(b, "A", cookie);
    }

    /**
     * Writes name=value followed by "; ", so name A with value xyz becomes "A=xyz; " with the
     * trailing separator kept. A null builder comes back as null.
     */
    private StringBuilder appendPair(StringBuilder b, String name, String value) {
        if (b == null) {
            return null;
        }
        b.append(name);
        b.append("=");
        b.append(value);
        b.append("; ");
        return b;
    }

    private String buildCookieString() {
        StringBuilder b = new StringBuilder();
        if (cookie != null) {
            appendCookie(b, cookie);
        }
        return b.toString();
    }

    private static boolean isValid(String baseUrl) {
        return UrlUtils.isServiceHostUrl(baseUrl);
    }

    public Map<String, String> toHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        if (valid && cookie != null) {
            String cookieString = buildCookieString();
            if (!TextUtils.isEmpty(cookieString)) {
                headers.put("Cookie", cookieString);
            }
        }
        // This header does not depend on the URL check, so a host that fails it still gets a
        // User-Agent.
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }
}
