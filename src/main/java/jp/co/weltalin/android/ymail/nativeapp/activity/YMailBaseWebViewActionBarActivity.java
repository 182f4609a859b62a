/*
 * Base activity for screens built around a single WebView, set up through setupWebView, which must
 * run before the lifecycle methods that use webView. WebViewClient and WebChromeClient callbacks
 * are routed to overridable hooks such as pageStarted, pageFinished and progressChanged. Cookie
 * syncing and WebView timers are paused and resumed with the activity, and the view is destroyed
 * in onDestroy. Each navigation goes through handleUrlLoading, which drops quick repeats of the
 * same URL, asks shouldLoadUrl, and then lets handleExternalUrl hand some URLs to other apps or
 * reload them itself.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.mail.util.AppUtils;
import app.mail.util.WebUtils;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

public class YMailBaseWebViewActionBarActivity extends YMailBaseActionBarActivity {
    protected WebView webView;

    /**
     * Last URL accepted by handleUrlLoading and when it was accepted, in epoch milliseconds; used
     * to drop repeated requests.
     */
    private String lastUrl;
    private long lastLoadTime;

    private void pauseWebView() {
        CookieSyncManager manager = WebUtils.getCookieSyncManager();
        if (manager != null) {
            manager.stopSync();
        }
        // pauseTimers applies to all WebViews in the process, not just this one, and it
        // dereferences webView, so setupWebView must have run first.
        webView.pauseTimers();
    }

    private void resumeWebView() {
        CookieSyncManager manager = WebUtils.getCookieSyncManager();
        if (manager != null) {
            manager.startSync();
        }
        webView.resumeTimers();
    }

    protected void proceedSslError(SslErrorHandler handler) {
        handler.proceed();
    }

    protected void releaseWebView() {
        WebUtils.destroyWebView(webView, true);
    }

    /**
     * Returns true when the URL was dealt with here and the WebView should not load it itself.
     * URLs that cannot be parsed as intents return false.
     */
    public boolean handleExternalUrl(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        if (!WebUtils.isHttpUrl(url)) {
            PackageManager packageManager = getPackageManager();
            // Restricts matching to browsable activities and clears any explicit component or
            // selector from the URI, so resolution goes through the normal intent filters.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int resolveInfoSize = list.size();
            boolean hasExternalResolveInfo = false;
            for (int i = 0; i < resolveInfoSize; i++) {
                ResolveInfo info = list.get(i);
                // If any matching activity belongs to this app, the method gives up at once, even
                // when other apps also match.
                if (TextUtils.equals(getPackageName(), info.activityInfo.packageName)) {
                    return false;
                } else {
                    hasExternalResolveInfo = true;
                }
            }
            if (hasExternalResolveInfo) {
                try {
                    // Request code -1 asks for no result; a false return or a missing activity
                    // both fall through to false.
                    if (startActivityIfNeeded(intent, -1)) {
                        return true;
                    }
                } catch (ActivityNotFoundException ignore) {
                }
            }
            return false;
        } else {
            String host = Uri.parse(url).getHost();
            // For these hosts and their subdomains the page is reloaded here with the app's extra
            // request headers.
            if (host != null &&
                    (host.equals("signin.example") || host.endsWith(".signin.example")
                            || host.equals("profile.example") || host.endsWith(".profile.example"))) {
                webView.loadUrl(url, AppUtils.getWebViewHeaders(getApplicationContext()));
                return true;
            } else if (url.startsWith("javascript:")) {
                webView.loadUrl(url);
                return true;
            } else {
                return false;
            }
        }
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                YMailBaseWebViewActionBarActivity.this.resourceLoaded(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                YMailBaseWebViewActionBarActivity.this.pageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                YMailBaseWebViewActionBarActivity.this.pageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                YMailBaseWebViewActionBarActivity.this.receivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only the default WebViewClient handling runs here.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return YMailBaseWebViewActionBarActivity.this.handleUrlLoading(view, url);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a tracked back press that was not cancelled: it steps back through web
        // history, or closes the screen when there is none, and consumes the event either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeScreen();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView();
    }

    public void resourceLoaded(WebView view, String url) {
    }

    public void pageFinished(WebView view, String url) {
    }

    /**
     * Cookie sync is reset at each page start; a null manager just skips it.
     */
    public void pageStarted(WebView view, String url, Bitmap favicon) {
        CookieSyncManager manager = WebUtils.getCookieSyncManager();
        if (manager != null) {
            manager.resetSync();
        }
    }

    /**
     * Hook for subclasses; returning false blocks the URL, because handleUrlLoading then reports
     * it as handled.
     */
    public boolean shouldLoadUrl(String url) {
        return true;
    }

    public boolean progressChanged(WebView view, int newProgress) {
        // Cookies are flushed once loading reaches 100 percent; the chrome client ignores the
        // return value.
        if (newProgress == 100) {
            WebUtils.flushCookies();
        }
        return true;
    }

    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    protected void closeScreen() {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void setupWebView(WebView targetWebView) {
        if (targetWebView == null) {
            return;
        }

        webView = targetWebView;
        // Zoom is supported and pinch works, but the on-screen zoom buttons are hidden by
        // setDisplayZoomControls(false).
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                YMailBaseWebViewActionBarActivity.this.progressChanged(view, newProgress);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A scale of 0 leaves the initial zoom to the WebView's default together with the wide
        // viewport and overview settings.
        webView.setInitialScale(0);
        WebUtils.enableSoftwareLayer(webView);
    }

    /**
     * Returning true stops the WebView from loading the URL, and false lets it load normally.
     */
    public boolean handleUrlLoading(WebView view, String url) {
        Date date = new Date();
        long now = date.getTime();
        // The same URL requested again within one second is swallowed
        if (url != null && url.equals(lastUrl) && lastLoadTime > 0 && now > lastLoadTime && (now - lastLoadTime) < 1000) {
            return true;
        }
        // Recorded before the checks below, so a URL later blocked or handed off still counts for
        // the repeat window.
        lastLoadTime = now;
        lastUrl = url;

        if (!shouldLoadUrl(url)) {
            return true;
        }

        if (handleExternalUrl(url)) {
            return true;
        }

        return false;
    }
}
