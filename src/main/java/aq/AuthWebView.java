package aq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import authflow.AuthorizationFlowCallback;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationWebViewClient;
import webview.WebViewSettings;

/**
 * The visible login page: the authorization request shown in the activity's WebView, whose
 * client reports the redirect back to the app (the shown twin of AuthorizationClient.authorize).
 */
public class AuthWebView {

    private final Activity activity;
    private WebView webView;

    public AuthWebView(Activity activity) {
        this.activity = activity;
    }

    /** A layout without the WebView ends the flow at once with a null error code. */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadUrl(Uri uri, AuthorizationFlowCallback callback) {
        activity.setContentView(R.layout.appsso_webview_authorization);
        webView = activity.findViewById(R.id.appsso_webview_authorization);
        if (webView == null) {
            callback.onAuthFailed(null);
            return;
        }
        WebViewSettings.configure(webView, true);
        webView.setWebViewClient(new AuthorizationWebViewClient(callback, uri.getQueryParameter("nonce")));
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUserAgentString(WebViewSettings.getUserAgent(activity));
        webView.loadUrl(uri.toString());
    }

    /** The page's WebView, or null before loadUrl set it up. */
    public WebView getWebView() {
        return webView;
    }
}
