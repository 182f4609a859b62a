/*
 * Groups static helpers for WebView-based screens. They match URLs by suffix, equality or full
 * regular expression, check URL schemes and login hosts, and tear down WebViews in a fixed order.
 * They also reach the cookie managers and build the user-agent string, which is cached
 * process-wide in userAgent and extended by buildUserAgent. enableSoftwareLayer reads the device
 * build fingerprint to decide whether a WebView gets software rendering.
 */
package app.mail.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ArrayUtils;
import app.util.PackageUtils;
import app.util.WebViewUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;

public final class WebUtils {

    /**
     * Cached after the first non-null lookup; stays null and is retried while no application is
     * available.
     */
    private static String userAgent;

    public static boolean endsWithAny(String url, String[] suffixes) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // An empty url is always rejected first; matching stops at the first suffix found.
        for (String suffix : suffixes) {
            if (url.endsWith(suffix)) {
                return true;
            }
        }

        return false;
    }

    public static boolean equalsAny(String url, String[] urls) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        for (String s : urls) {
            if (url.equals(s)) {
                return true;
            }
        }

        return false;
    }

    public static boolean matchesAny(Context context, String url, String[] patterns) {
        if (context == null || TextUtils.isEmpty(url) || patterns == null) {
            return false;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }

        // The resource list of allowed URL patterns is combined with the caller's patterns, so a
        // URL matching either source passes.
        String[] allowedUrls = resources.getStringArray(R.array.allowedUrls);
        allowedUrls = ArrayUtils.concat(allowedUrls, patterns);

        return matchesAnyRegex(allowedUrls, url);
    }

    public static boolean matchesPatterns(String url, String[] patterns) {
        return matchesAnyRegex(patterns, url);
    }

    public static boolean matchesPatternsIfNotEmpty(String url, String[] patterns) {
        // Guards against an empty url before any pattern is tried; a null pattern array still
        // yields false in matchesAnyRegex.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return matchesAnyRegex(patterns, url);
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    public static boolean isYahooLoginUrl(String urlString) {
        URL url;
        try {
            // A malformed URL string is treated as no login URL rather than letting the exception
            // propagate.
            url = new URL(urlString);
        } catch (MalformedURLException ignored) {
            url = null;
        }

        if (url == null) {
            return false;
        }

        // Only an exact match with one of the two fixed hosts counts, so subdomains or other ports
        // on other hosts do not.
        String host = url.getHost();
        return "auth.login.weltalin.co.jp".equals(host) || "login.weltalin.co.jp".equals(host);
    }

    public static void destroyWebView(WebView webView, boolean clearCache) {
        if (webView == null) {
            return;
        }

        ViewParent container = webView.getParent();
        // A WebView without a ViewGroup parent is left fully untouched: no loading stop, clearing
        // or destroy happens.
        if (!(container instanceof ViewGroup)) {
            return;
        }

        // Loading is stopped, caches, form data and history are cleared, and both clients are
        // detached before the view leaves its parent, so no callbacks reach the screen during
        // teardown.
        webView.stopLoading();

        if (clearCache) {
            webView.clearCache(true);
        }

        webView.clearFormData();
        webView.clearHistory();

        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);

        ((ViewGroup) container).removeView(webView);
        // destroy runs last, after the WebView has been removed from its parent.
        webView.destroy();
    }

    public static CookieSyncManager getCookieSyncManager() {
        CookieSyncManager manager;
        try {
            // CookieSyncManager.getInstance throws IllegalStateException when createInstance has
            // not yet been called; the fallback creates it with the application context, or
            // returns null when no application is available.
            manager = CookieSyncManager.getInstance();
        } catch (IllegalStateException e) {
            Application application = YMailApplication.requireApplication();
            if (application == null) {
                return null;
            }
            manager = CookieSyncManager.createInstance(application);
        }

        return manager;
    }

    /**
     * CookieManager.flush exists only from Lollipop on, which the annotation records; callers must
     * check the API level themselves.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void flushCookies() {
        CookieManager.getInstance().flush();
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            Application application = YMailApplication.requireApplication();
            if (application != null) {
                userAgent = WebViewUtils.getUserAgent(application);
            }
        }

        return userAgent;
    }

    public static String buildUserAgent(Context context) {
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(getUserAgent());
        // The result has the form "<WebView agent> YJApp-ANDROID <package>/<versionName>"; if
        // getUserAgent returns null, StringBuilder writes the text "null" at the start.
        userAgent.append(" YJApp-ANDROID ");
        userAgent.append(context.getPackageName());
        userAgent.append("/");
        userAgent.append(PackageUtils.getVersionName(context));

        return userAgent.toString();
    }

    public static void enableSoftwareLayer(WebView webView) {
        if (webView == null) {
            return;
        }

        // Software rendering is applied only when isStandardBuild is false, that is when the
        // fingerprint is empty or names one of the two listed build IDs.
        if (!isStandardBuild()) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private static boolean isStandardBuild() {
        String fingerprint = Build.FINGERPRINT;
        if (TextUtils.isEmpty(fingerprint)) {
            return false;
        }

        // The fourth slash-separated field is taken as the build ID: for "a/b/c/X/d" it is "X".
        // With fewer than four fields the ID stays null and the build counts as standard.
        String[] fingerprintSplit = fingerprint.split("/");
        String buildVersion = null;
        if (fingerprintSplit.length > 3) {
            buildVersion = fingerprintSplit[3];
        }

        return !"LRX22C".equals(buildVersion) && !"LRX21O".equals(buildVersion);
    }

    public static boolean matchesAnyRegex(String[] patterns, String url) {
        if (patterns == null) {
            return false;
        }

        for (String pattern : patterns) {
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }

            // Each pattern is compiled anew on every call, and matches() requires the whole URL to
            // match, not just a substring.
            Pattern regex = Pattern.compile(pattern);
            Matcher matcher = regex.matcher(url);
            if (matcher.matches()) {
                return true;
            }
        }

        return false;
    }

    /** Whether the scheme or url is http or https (see isHttpUrl). */
    public static boolean isHttpScheme(String scheme) {
        return isHttpUrl(scheme);
    }
}
