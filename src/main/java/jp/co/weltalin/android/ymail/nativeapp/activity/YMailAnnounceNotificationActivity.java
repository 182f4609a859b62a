/*
 * Shows a web page whose URL comes from the "url" extra of the intent, setting up its own layout
 * and WebView. Links whose host ends in an allowed domain are reported as external, and other
 * links are passed to showFolderCreated. Load errors only hide the progress indicator.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.os.BaseBundle;
import android.webkit.WebView;

import app.mail.util.WebUtils;

import jp.co.weltalin.android.ymail.R;

public class YMailAnnounceNotificationActivity extends YMailExtensionWebViewActivity {

    @Override
    protected String getSwitchAccountMessage() {
        BaseBundle bundle = getIntent().getExtras();

        return bundle != null ? bundle.getString("url") : null;
    }

    @Override
    protected void onPageSetup() {
        setContentView(2131493229);

        WebView webView = (WebView) findViewById(R.id.webview);
        if (webView == null) {
            // Without a WebView in the layout, the title is not set either.
            return;
        }

        setupWebView(webView);

        setTitleText(title);
    }

    @Override
    public boolean shouldOpenExternal(String url, String host) {
        if (allowedDomains == null) {
            // With no allowed domains, every link returns false without calling showFolderCreated.
            return false;
        }

        if (WebUtils.endsWithAny(host, allowedDomains)) {
            return true;
        }

        showFolderCreated(url);
        return false;
    }

    @Override
    public void receivedError(WebView v, int errorCode, String description, String failingUrl) {
        setProgressVisible(false);
    }
}
