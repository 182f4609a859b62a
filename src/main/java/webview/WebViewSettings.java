package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * The login SDK's WebView setup and the cookies of the login web session.
 */
public final class WebViewSettings {

    /** The page whose cookies make up the login web session. */
    private static final String LOGIN_URL = "https://login.weltalin.co.jp/";

    private WebViewSettings() {
    }

    public static String getLoginUrl(Context context) {
        return LOGIN_URL;
    }

    /** JavaScript follows enableJavaScript; DOM storage is on, since the login pages use it. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(WebView webView, boolean enableJavaScript) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(enableJavaScript);
        settings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /** The cookie header the WebView holds for the login page, or null without a session. */
    public static String getSettings(Context context) {
        String cookies = CookieManager.getInstance().getCookie(getLoginUrl(context));
        return TextUtils.isEmpty(cookies) ? null : cookies;
    }

    public static boolean hasCookies(Context context) {
        return getSettings(context) != null;
    }

    public static boolean isValidSession(Context context) {
        return hasCookies(context);
    }

    /** Each entry is one Set-Cookie value for the login page. */
    public static void setCookies(Context context, java.util.List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        String url = getLoginUrl(context);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        cookieManager.flush();
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** A failed login leaves its half-made session behind only when it set cookies. */
    public static boolean shouldReset(Context context) {
        return hasCookies(context);
    }

    public static void reset(Context context) {
        clearCookies(context);
    }

    /** Drops the web storage the login pages kept (local storage, web SQL). */
    public static void clearData() {
        WebStorage.getInstance().deleteAllData();
    }
}
