/*
 * Holds the single Application object in a static field so static helpers can reach a Context, and
 * lazily builds identity strings for the running app: its short name, its version name, a
 * formatted user agent built from those plus device build fields, and the default user agent of a
 * WebView. Each getter stores its result in a static field on first success and returns that value
 * afterwards. getUserAgent, getVersionName and getAppName return an empty string while the
 * instance is unset. onCreate fills the WebView user agent early so later callers reuse it.
 */
package jp.co.weltalin.android.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class YApplicationBase extends Application {
    private static YApplicationBase instance = null;

    private static String appUserAgent = null;
    private static String cachedDeviceName = null;
    private static String versionName = null;
    private static int cachedValue = -1;
    private static String appName = null;
    private static final String UA = "%s/%s (Android %s; %s) (%s; %s; %s; %s; %s/%s)";
    private static final String UA_FORMAT = "1.1";
    private static String webUserAgent = null;

    public YApplicationBase() {
        super();

        // A second construction throws, so the static instance keeps pointing at the first
        // Application object created.
        if (instance != null) {
            throw new IllegalStateException("Only one ApplicationBase allowed!");
        }

        instance = this;
    }

    public static YApplicationBase getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        getWebViewUserAgent();
    }

    public static String getUserAgent() {
        if (instance == null) {
            return "";
        }

        if (appUserAgent != null) {
            return appUserAgent;
        }

        // Ten placeholders filled in order: a fixed token and the format version, then the app
        // name in the "Android %s" slot and the version name, then brand, device, manufacturer,
        // model, and OS release and build ID joined by a slash.
        return appUserAgent = String.format(UA, "YahooJMobileApp", UA_FORMAT, getAppName(), getVersionName(),
                android.os.Build.BRAND, android.os.Build.DEVICE, android.os.Build.MANUFACTURER, android.os.Build.MODEL,
                android.os.Build.VERSION.RELEASE, android.os.Build.ID);
    }

    public static String getWebViewUserAgent() {
        if (webUserAgent == null) {
            // A temporary WebView is built only to read its default user agent string and is
            // destroyed right after; once the field is set, no further WebView is created.
            WebView webView = new WebView(instance);
            WebSettings webSettings = webView.getSettings();
            webUserAgent = webSettings.getUserAgentString();
            webView.destroy();
        }
        return webUserAgent;
    }

    public static String getVersionName() {
        if (instance == null) {
            return "";
        }

        if (versionName != null) {
            return versionName;
        }

        PackageInfo packageInfo;
        try {
            // Flags 0 asks for no extra package details; on any failure an empty string is
            // returned without being stored, so the next call tries the lookup again.
            packageInfo = instance.getPackageManager().getPackageInfo(instance.getApplicationInfo().packageName, 0);
        } catch (Exception ex) {
            return "";
        }

        return versionName = packageInfo.versionName;
    }

    public static String getAppName() {
        if (instance == null) {
            return "";
        }

        if (appName != null) {
            return appName;
        }

        String packageName = instance.getApplicationInfo().packageName;

        // Keeps the text after the last dot, e.g. a.b.myapp gives myapp; with no dot lastIndexOf
        // gives -1 and the whole name is kept.
        return appName = packageName.substring(packageName.lastIndexOf(".") + 1);
    }

    public static boolean isReady() {
        // Network availability is checked with the application instance as the Context.
        return NetworkUtils.isNetworkAvailable(instance);
    }

}
