/*
 * Tells whether a URL string points at one fixed service domain or at any of its subdomains.
 */
package ads.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtils {
    public static boolean isServiceHostUrl(String url) {
        URL typedUrl;
        try {
            // Strings that fail to parse as URLs, and URLs without a host, are rejected.
            typedUrl = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        String host = typedUrl.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // The leading dot in the suffix test means a host that only ends with the same letters,
        // with no dot boundary before them, does not match.
        return host.endsWith(".weltalin.co.jp") || host.equals("weltalin.co.jp");
    }
}
