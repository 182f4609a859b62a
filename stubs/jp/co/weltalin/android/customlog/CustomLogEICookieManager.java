// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the keeper of the experiment (EI) cookie. It reads the cookie from the WebView cookie store,
// where CustomLogPvRequest.startEICookieSync puts it; the stand-in requests none itself.
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.webkit.CookieManager;

public class CustomLogEICookieManager {

    private static final String COOKIE_URL = "https://weltalin.co.jp/";
    private static final String EI_COOKIE_NAME = "EI";

    public CustomLogEICookieManager(Context context) {
    }

    /** "EI=value" as the cookie store holds it for the site, or null when there is none. */
    public String getEICookie() {
        String cookies = CookieManager.getInstance().getCookie(COOKIE_URL);
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String pair = cookie.trim();
            if (pair.startsWith(EI_COOKIE_NAME + "=")) {
                return pair;
            }
        }
        return null;
    }
}
