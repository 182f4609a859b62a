/*
 * WebView activity that loads the intent's data URI as its initial page: getSwitchAccountMessage
 * returns that URI string, and loadInitialUrl passes it to onSwitchResult, which loads it.
 * shouldOpenExternal checks, in order, exact start-browser hosts, start-browser URL patterns,
 * allowed host suffixes, forbidden patterns and allowed URL patterns, and returns true only for
 * the two allowed cases. Page-start and page-finish hooks refresh the title, page start also calls
 * checkRedirect, and results for request code 3 go to onDialogResult.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import app.mail.util.AppUtils;
import app.mail.util.WebUtils;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;

public class YMailWebViewActivity extends YMailExtensionWebViewActivity {
    @Override
    protected String getSwitchAccountMessage() {
        // Intent から URL を取得する
        Intent intent = getIntent();
        // Returns null for a missing intent or a non-hierarchical data URI; onSwitchResult then
        // loads nothing because the message is empty.
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (!AppUtils.isHierarchicalUri(uri)) {
            return null;
        }
        return uri.toString();
    }

    protected void loadInitialUrl() {
        onSwitchResult(getSwitchAccountMessage());
    }

    @Override
    protected void onPageSetup() {
        updateTitleText(title);
    }

    @Override
    protected void sendBackHomeLog() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (!AppUtils.isHierarchicalUri(uri)) {
            return;
        }
        String viewName = uri.getHost();
        if (viewName == null) {
            return;
        }
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(),
                "back_button_home_area_in_webview",
                "view", viewName, null, true);
    }

    @Override
    public String getMigrationAccountName() {
        // An account named in the intent takes precedence; otherwise the current account's address
        // is used, or the dummy account's.
        String defaultAccount = AppUtils.getAccountNameFromIntent(getIntent());
        if (!TextUtils.isEmpty(defaultAccount)) {
            return defaultAccount;
        }
        return super.getCurrentAccountOrDummy().getMailAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            onDialogResult(resultCode);
        }
    }

    @Override
    protected void onSwitchResult(String message) {
        // The message is treated as a URL and is loaded only when it is non-empty and a WebView
        // exists.
        if (!TextUtils.isEmpty(message) && webView != null) {
            webView.loadUrl(message);
        }
    }

    @Override
    public boolean shouldOpenExternal(String url, String initialUrl) {
        // Any start-browser match passes the URL to showFolderCreated and returns false without
        // checking the allowed or forbidden lists; an allowed-domain host returns true even when
        // the URL matches a forbidden pattern.
        if (startBrowserDomains != null && WebUtils.equalsAny(Uri.parse(url).getHost(), startBrowserDomains)) {
            // ブラウザで開くドメインに指定されていれば、ブラウザで開く
            showFolderCreated(url);
        } else if (startBrowserUrls != null && WebUtils.matchesPatternsIfNotEmpty(url, startBrowserUrls)) {
            // ブラウザで開く URL に一致すれば、ブラウザで開く
            showFolderCreated(url);
        } else if (allowedDomains != null && WebUtils.endsWithAny(Uri.parse(url).getHost(), allowedDomains)) {
            return true;
        } else {
            if (WebUtils.matchesPatterns(url, forbiddenUrls)) {
                // 禁止 URL に一致すれば、開かない
                showForbiddenDialog();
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

    @Override
    public void pageStarted(WebView view, String url, Bitmap favicon) {
        super.pageStarted(view, url, favicon);

        // Runs after the inherited page-start handling, with the URL that is starting.
        checkRedirect(view, url);
    }

    @Override
    public void onPageStartedExtended(WebView view, String url) {
        super.onPageStartedExtended(view, url);
        updateTitle(view);
    }

    @Override
    public void onPageFinishedExtended(WebView view, String url) {
        super.onPageFinishedExtended(view, url);
        updateTitle(view);
    }
}
