/*
 * Configures a WebView for showing ad content as soon as it is constructed: the constructor hands
 * off to initialize, which runs fixed setup steps in order: shared setup, JavaScript on, focus and
 * long-press off, density-based scale, third-party cookies, no file access, safe browsing and no
 * caching.
 */
package jp.co.weltalin.android.ads.sharedlib.adcomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import util.DisplayUtil;
import util.WebViewSetup;

public class AdSdkWebView extends WebView {
    public AdSdkWebView(final Context context) {
        super(context);
        initialize(context);
    }

    private void enableSafeBrowsing() {
        // The safe-browsing setter needs API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 26) {
            getSettings().setSafeBrowsingEnabled(true);
        }
    }

    /**
     * Runs from the constructor, so an overriding subclass executes before its own fields are set.
     */
    protected void initialize(final Context context) {
        initSharedLib();
        enableJavaScript();
        disableFocus();
        disableLongClick();
        setInitialScale(context);
        enableThirdPartyCookies();
        disableFileAccess();
        enableSafeBrowsing();
        configureCache();
    }

    private void configureCache() {
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void disableFileAccess() {
        getSettings().setAllowFileAccess(false);
    }

    private void disableLongClick() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Returning true consumes the long press, suppressing default selection or context
                // menus.
                return true;
            }
        });
    }

    private void disableFocus() {
        setFocusable(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);
    }

    private void enableThirdPartyCookies() {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }

    private void initSharedLib() {
        WebViewSetup.apply(this);
    }

    private void setInitialScale(final Context context) {
        // The scale is a percentage, so a density of 2.625 gives 262 after truncation.
        setInitialScale((int) (100.0f * DisplayUtil.getDensity(context)));
    }
}
