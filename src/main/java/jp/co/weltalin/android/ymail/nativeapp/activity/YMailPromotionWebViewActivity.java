/*
 * Hosts a WebView that loads the intent's data URI, with navigation filtered by domain and URL
 * lists read from intent extras in onCreate. onCreate must store the WebView through setupWebView
 * before loadIntentUrl runs, because setTitleAndLoad skips loading while webView is null. The
 * client from createWebViewClient forwards page events to the numbered methods here, which toggle
 * the progress layout, reset and flush cookie sync, show one of two error layouts and refresh the
 * action-bar title. Link loads go through handleUrlLoading, which drops quick repeats and then
 * applies handleUrlAction's rules and tryOpenExternalApp.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.view.ActionMode;

import app.dialogs.Dialogs;
import app.mail.util.AppUtils;
import app.mail.util.WebUtils;
import app.util.ViewUtils;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

public class YMailPromotionWebViewActivity extends YMailBaseActionBarActivity {

    private WebView webView;
    private String title;
    /**
     * Host suffixes allowed to load inside the WebView; the field is null when the intent lacks
     * the extra, and the suffix check is then skipped.
     */
    private String[] allowedDomains;
    private String[] allowedUrls;
    /**
     * Hosts that must match exactly (equalsAny) to be passed to showFolderCreated instead of
     * loaded; this list is checked before every other list.
     */
    private String[] startBrowserDomains;
    private String[] forbiddenUrls;
    /**
     * Latches that are set only when the matching error layout was found and shown; once set, they
     * stop repeat showing and make updateTitle clear the title. This class never resets them.
     */
    private boolean errorShown;
    private boolean errorHomeShown;
    /**
     * The last URL handleUrlLoading saw and the time it arrived, in milliseconds, used to drop a
     * repeat of the same URL within one second.
     */
    private String lastUrl;
    private long lastUrlTime;

    /**
     * WebView.pauseTimers is process-wide, so this pauses layout and JavaScript timers for every
     * WebView in the app; resumeWebSync reverses both steps.
     */
    private void pauseWebSync() {
        CookieSyncManager syncManager = WebUtils.getCookieSyncManager();
        if (syncManager != null) {
            syncManager.stopSync();
        }
        webView.pauseTimers();
    }

    private void resumeWebSync() {
        CookieSyncManager syncManager = WebUtils.getCookieSyncManager();
        if (syncManager != null) {
            syncManager.startSync();
        }
        webView.resumeTimers();
    }

    /**
     * An empty or null title clears the action-bar title; the URL loads only after setupWebView
     * has stored a WebView.
     */
    protected void setTitleAndLoad(String title, String url) {
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText("");
        }
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView(WebView wv) {
        if (wv == null) {
            return;
        }
        // Stored before configuration so that loading, back navigation, pause and destroy all use
        // this instance.
        webView = wv;
        webView.getSettings().setUserAgentString(getUserAgent());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(createWebViewClient());
        // Only progress is forwarded; onProgressChanged3 flushes cookies when a load reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgressChanged3(view, newProgress);
            }
        });
        final WebSettings settings = webView.getSettings();
        // Enable multi-touch controls
        settings.setBuiltInZoomControls(true);
        // Enable zoom
        settings.setSupportZoom(true);
        // Enable JavaScript
        settings.setJavaScriptEnabled(true);
        // JavaScript からウインドウを開けるようにする。
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setSaveFormData(true);

        // キャッシュの設定
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Hide the on-screen zoom buttons
        settings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A scale of 0 lets the WebView pick its default scale, which works with the wide viewport
        // and overview mode set above to fit the page to the screen width.
        webView.setInitialScale(0);
        WebUtils.enableSoftwareLayer(webView);
    }

    /**
     * Returns show when the view exists and false when it does not, so a caller that latches the
     * result stays unset for a missing view and tries again next time; hiding an existing view
     * also returns false.
     */
    protected boolean setViewVisibility(boolean show, int id) {
        View v = findViewById(id);
        boolean result = v != null;
        if (result) {
            ViewUtils.setVisible(v, show);
            return show;
        }
        return false;
    }

    public boolean handleUrlLoading(WebView view, String url) {
        long timeNow = new Date().getTime();
        // The same URL arriving again within 1000 ms of the recorded time is swallowed, and true
        // stops the WebView from loading it. Example: first at 5000 ms, repeat at 5400 ms gives
        // 400 < 1000, so it is ignored; lastUrlTime is not refreshed, so the window runs from the
        // first hit.
        if (url != null && url.equals(lastUrl) && lastUrlTime > 0 && timeNow > lastUrlTime && timeNow - lastUrlTime < 1000L) {
            return true;
        }
        lastUrlTime = timeNow;
        lastUrl = url;
        // Trace: a URL the rules reject makes shouldHandleExternally false, so this returns true
        // and the WebView does not load it. An allowed http(s) URL reaches tryOpenExternalApp,
        // which returns false, so the WebView loads it. An allowed non-http URL returns true only
        // if another app was started.
        return !shouldHandleExternally(url) || tryOpenExternalApp(url);
    }

    protected void showForbiddenUrlDialog() {
        Dialogs.showDialogWithNote(YMailPromotionWebViewActivity.this, R.string.notification, R.string.alert_forbidden_url, -118);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),
                "error_forbidden_url_dialog", "show", null, null, false);
    }

    protected void showErrorView() {
        if (errorShown) {
            return;
        }
        errorShown = setViewVisibility(true, R.id.webview_error_layout);

    }

    protected void setProgressVisible(boolean show) {
        ViewUtils.setVisible(findViewById(R.id.progress_layout), show);
    }

    protected void showHomeErrorView() {
        if (errorHomeShown) {
            return;
        }
        errorHomeShown = setViewVisibility(true, R.id.no_home_layout);
    }

    @Override
    public Screen getScreen() {
        return Screen.PromotionWebView.INSTANCE;
    }

    @Override
    protected void sendBackHomeLog() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        // Only a hierarchical data URI is logged, and its host becomes the view-name label of the
        // event.
        if (!AppUtils.isHierarchicalUri(uri)) {
            return;
        }
        String viewName = uri.getHost();
        if (viewName == null) {
            return;
        }
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(),"back_button_home_area_in_webview",
                "view", viewName, null, true);
    }

    protected void proceedSslError(SslErrorHandler handler) {
        handler.proceed();
    }

    public boolean tryOpenExternalApp(String url) {
        Intent intent;
        try {
            // A string that cannot be parsed as an intent URI counts as not opened, and false is
            // returned to the caller.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ignored) {
            return false;
        }
        if (!WebUtils.isHttpUrl(url)) {
            // http or https URL以外はintentを取得して動作確認する
            PackageManager packageManager = getPackageManager();
            // The category, component and selector changes limit the parsed intent to browsable
            // activities that the system resolves, rather than a component named inside the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean startOtherApp = resolves.size() > 0;
            // A single match from this app's own package cancels the launch, even when other apps
            // also match.
            for (ResolveInfo info : resolves) {
                // 同じアプリの場合は処理しない
                if (TextUtils.equals(getPackageName(), info.activityInfo.packageName)) {
                    startOtherApp = false;
                    break;
                }
            }
            if (startOtherApp) {
                // 他アプリの起動を試みる
                try {
                    // Request code -1 asks for no result, and startActivityIfNeeded reports
                    // whether an activity was actually started. An http(s) URL, no other handler,
                    // or a failed launch all end in false.
                    return startActivityIfNeeded(intent, -1);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
        return false;
    }

    protected String getUserAgent() {
        return WebUtils.buildUserAgent(getApplicationContext());
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                onLoadResource2(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinished2(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStarted3(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onReceivedError2(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 条件を満たす場合は証明書エラーがあっても読み込みを続ける
                if (AppUtils.isFeatureDisabled()) {
                    proceedSslError(handler);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlLoading(view, url);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableHomeUp();

        setContentView(R.layout.ymail_promotion_web_view);

        // Without the webview view, the activity stays open but nothing is configured or loaded,
        // and the intent extras are not read.
        WebView wv = (WebView) findViewById(R.id.webview);
        if (wv == null) {
            return;
        }
        setupWebView(wv);

        Intent intent = getIntent();
        if (intent != null) {
            // These extras are read before loadIntentUrl because setTitleAndLoad and updateTitle
            // use title; an absent array extra leaves its field null.
            title = intent.getStringExtra("title");
            allowedDomains = intent.getStringArrayExtra("allowed_domains");
            allowedUrls = intent.getStringArrayExtra("allowed_urls");
            startBrowserDomains = intent.getStringArrayExtra("start_browser_domains");
            forbiddenUrls = intent.getStringArrayExtra("forbidden_urls");
        }

        String accountName = getCurrentAccountOrDummy().getMailAddress();

        // The subtitle is updated only when the current account has a non-empty mail address.
        if (!TextUtils.isEmpty(accountName)) {
            updateSubtitle();
        }

        loadIntentUrl();
    }

    @Override
    protected void onDestroy() {
        WebUtils.destroyWebView(webView, true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On key-up, the back key is handled only for a tracked, non-cancelled press. It walks
        // back through the WebView history and finishes the activity only at the first page;
        // returning true keeps the default back handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.isTracking()
                && !event.isCanceled()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebSync();
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);

        String mailAddress = getCurrentAccountOrDummy().getMailAddress();
        // Themes the text-selection action menu using the current account's mail address.
        new TextSelectionActionModeCallback(this, null, mailAddress).applyMenuTheme(mode.getMenu());
    }

    protected void loadIntentUrl() {
        // Intent から URL を取得して開く
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (!AppUtils.isHierarchicalUri(uri)) {
            return;
        }
        // The full data URI string is the URL that gets loaded.
        final String schemePart = uri.toString();
        setTitleAndLoad(title, schemePart);
    }

    public void onLoadResource2(WebView view, String url) {
        // Do nothing
    }

    public void onPageFinished2(WebView view, String url) {
        updateTitle(view);
        setProgressVisible(false);
    }

    /**
     * resetSync restarts cookie syncing at each page start; the progress layout then stays visible
     * until onPageFinished2 or onReceivedError2 hides it.
     */
    public void onPageStarted3(WebView view, String url, Bitmap favicon) {
        CookieSyncManager syncManager = WebUtils.getCookieSyncManager();
        if (syncManager != null) {
            syncManager.resetSync();
        }
        setProgressVisible(true);
    }

    /**
     * Returns true only for a hierarchical URI that has a host and that handleUrlAction allows; an
     * empty, non-hierarchical or host-less URL returns false without consulting any list.
     */
    public boolean shouldHandleExternally(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!AppUtils.isHierarchicalUri(uri)) {
            return false;
        }
        final String host = uri.getHost();
        return host != null && handleUrlAction(url, host);
    }

    public boolean onProgressChanged3(WebView view, int newProgress) {
        // Cookies are flushed to storage once a load completes.
        if (newProgress == 100) {
            WebUtils.flushCookies();
        }
        return true;
    }

    /**
     * Rules run in this order: exact start-browser host, allowed host suffix, forbidden URL
     * pattern, allowed URL pattern, and otherwise a hand-off to showFolderCreated. It returns true
     * only in the two allowed cases, so an allowed-domain host returns true even when its URL also
     * matches a forbidden pattern.
     */
    public boolean handleUrlAction(String url, String host) {
        if (startBrowserDomains != null && WebUtils.equalsAny(Uri.parse(url).getHost(), startBrowserDomains)) {
            // ブラウザで開くドメインに指定されていれば、ブラウザで開く
            showFolderCreated(url);
        } else if (allowedDomains != null && WebUtils.endsWithAny(Uri.parse(url).getHost(), allowedDomains)) {
            return true;
        } else {
            if (WebUtils.matchesPatterns(url, forbiddenUrls)) {
                // 禁止 URL に一致すれば、開かない
                showForbiddenUrlDialog();
                return false;
            } else if (WebUtils.matchesAny(getApplicationContext(), url, allowedUrls)) {
                // 許可したパターンにマッチすれば、内部で開く
                return true;
            } else {
                showFolderCreated(url);
            }
        }
        return false;
    }

    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        setProgressVisible(false);
        // With a network connection available, the generic error layout is shown; without one, the
        // no-home layout is shown.
        if (AppUtils.isNetworkAvailable(this)) {
            showErrorView();
        } else {
            showHomeErrorView();
        }
    }

    protected void updateTitle(WebView view) {
        if (view == null) {
            return;
        }
        if (actionBar == null) {
            return;
        }
        // Title precedence: the intent's title first, then the page's own title while no error
        // layout is showing (applied only when non-empty and different from the current one),
        // otherwise blank.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else if (!errorShown && !errorHomeShown) {
            final CharSequence oldTitle = actionBar.getTitle();
            final String newTitle = view.getTitle();
            if (!TextUtils.isEmpty(newTitle) && !newTitle.equals(oldTitle)) {
                setTitleText(newTitle);
            }
        } else {
            setTitleText("");
        }
    }
}
