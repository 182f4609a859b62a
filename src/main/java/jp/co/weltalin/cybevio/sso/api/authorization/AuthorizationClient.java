/*
 * Runs an authorization request in a hidden WebView and turns the redirect URI it ends on into an
 * AuthorizationResult. authorize loads the request URI into the WebView from the given activity's
 * layout. It hands that view an AuthorizationWebViewClient holding the shared callback and the
 * request's nonce, and that client calls parseResult once navigation reaches the custom scheme.
 * parseCallbackUri checks the state parameter first and then delegates to parseResult without a
 * nonce. release clears the shared callback, so it has to come after authorize has passed the
 * callback on.
 */
package jp.co.weltalin.cybevio.sso.api.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import authflow.AuthorizationFlowCallback;

import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;
import jp.co.weltalin.cybevio.sdk.R;

import logging.Logger;

import oauth.AuthorizationResponse;

import webview.WebViewSettings;

@SuppressLint("SetJavaScriptEnabled")
public class AuthorizationClient extends FragmentActivity {
    private static final String TAG = AuthorizationClient.class.getSimpleName();

    private AuthorizationFlowCallback callback;

    public AuthorizationClient(AuthorizationFlowCallback callback) {
        super();
        this.callback = callback;
    }

    /**
     * Builds an AuthorizationResponse from the URI, the expected redirect and the nonce, then
     * copies its code, ID token and service URL into the result. Any AuthorizationException raised
     * while reading the response reaches the caller.
     */
    public static AuthorizationResult parseResult(Uri stateUri, String expectedRedirectUri, String expectedNonce) throws AuthorizationException {
        AuthorizationResponse response = new AuthorizationResponse(stateUri, expectedRedirectUri, expectedNonce);
        String code = response.getCode();
        String idToken = response.getIdToken();
        String imAgent = response.getServiceUrl();
        return new AuthorizationResult(code, idToken, imAgent);
    }

    /**
     * The app callback a redirect chain ends on: it must go to scheme and carry the state the
     * request was sent with, then its code, ID token and service URL make the result.
     */
    public static AuthorizationResult parseCallbackUri(Uri callbackUri, String scheme, String state) throws AuthorizationException {
        // A null expected state always fails, and the match is exact string equality. For example,
        // state "abc" against a callback carrying state=abd throws invalid_state.
        if (state == null || !state.equals(callbackUri.getQueryParameter("state"))) {
            throw new AuthorizationException("invalid_state", "state does not match.");
        }
        // Only the state is checked on this path, so no nonce is passed on.
        return parseResult(callbackUri, scheme, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This WebView is never added to a layout, so only its settings call and the timer call
        // below have any effect.
        WebView webView = new WebView(this);
        WebViewSettings.configure(webView, true);

        // resumeTimers is process-wide in WebView, so it restarts JavaScript timers for every
        // WebView in the app, not just this one.
        webView.resumeTimers();
    }

    public void release() {
        callback = null;
    }

    public void authorize(Activity activity, Uri uri) {
        // The layout is set on the activity passed in, not on this one, and it must contain the
        // appsso_webview_authorization view; otherwise the failure branch below runs.
        activity.setContentView(R.layout.appsso_webview_authorization);
        // The nonce is read from the request's own query and is null if absent. Creating the
        // client also starts its 10-second timeout, before the page is even loaded.
        AuthorizationWebViewClient webViewClient = new AuthorizationWebViewClient(callback, uri.getQueryParameter("nonce"));

        WebView webView = activity.findViewById(R.id.appsso_webview_authorization);
        if (webView == null) {
            Logger.error(TAG, "webView is null");
            // The lookup failure is reported with a null message, the same as a network error.
            callback.onAuthFailed(null);
            return;
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also deletes the disk cache files, so every run fetches the pages fresh.
        webView.clearCache(true);
        webView.getSettings().setUserAgentString(WebViewSettings.getUserAgent(activity));
        // The view stays hidden for the whole flow; the user never sees the pages, and only the
        // callback reports the outcome.
        webView.setVisibility(View.GONE);

        webView.loadUrl(uri.toString());
    }
}
