package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import app.strings.MailStrings;

import app.mail.util.WebUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

public class YMailCopyrightActivity extends YMailBaseActionBarActivity {

    /**
     * Loaded at start-up and compared in onPageFinished, so only this page triggers the fade-in.
     */
    private static final String COPYRIGHT_ASSET_URL = "file:///android_asset/copyright.html";

    private WebView webView;

    /**
     * Static entry point that the anonymous WebViewClient uses to reach the activity.
     */
    static void openLinkFromWebView(YMailCopyrightActivity activity, String url) {
        activity.openExternalLink(url);
    }

    /**
     * Shows the URL as a short toast; nothing is opened.
     */
    private void openExternalLink(String url) {
        showToast(url, Toast.LENGTH_SHORT);
    }

    @Override
    public Screen getScreen() {
        return Screen.Copyright.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        Context context = getApplicationContext();
        return MailStrings.getCopyrightName(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWebView();
    }

    private void setupWebView() {
        setContentView(R.layout.arb_simple_webview);
        enableHomeUp();

        webView = findViewById(R.id.simple_webview);
        if (webView != null) {
            webView.loadUrl(COPYRIGHT_ASSET_URL);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null && COPYRIGHT_ASSET_URL.equals(url)) {
                    // Fades the view from fully transparent to opaque over 400 ms.
                    AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
                    anim.setDuration(400L);
                    view.startAnimation(anim);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLinkFromWebView(YMailCopyrightActivity.this, url);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
        WebUtils.enableSoftwareLayer(webView);

        logPageView(getSearchQuery(), getScreen());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the cache cleared before destroy. Nulling the field makes a
        // repeated call skip this block.
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);

        // The callback is built here only to apply its menu theme to the menu of the mode that has
        // just started.
        TextSelectionActionModeCallback callback = new TextSelectionActionModeCallback(this, null,
                getCurrentAccountOrDummy().getAccountName());
        callback.applyMenuTheme(mode.getMenu());
    }
}
