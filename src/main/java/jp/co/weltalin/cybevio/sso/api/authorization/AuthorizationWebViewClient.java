/*
 * Watches a WebView's navigation for the authorization redirect and reports a single outcome to an
 * AuthorizationFlowCallback. The constructor schedules a 10-second timeout. onPageStarted parses
 * any URL that starts with the login manager's custom scheme through
 * AuthorizationClient.parseResult, using the stored nonce. The error callbacks report failure. The
 * finished flag is shared by the timeout, navigation and error paths, so whichever sets it first
 * decides the outcome and later events are ignored.
 */
package jp.co.weltalin.cybevio.sso.api.authorization;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import authflow.AuthorizationFlowCallback;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;

import logging.Logger;

import app.login.sdk.SslErrorChecker;

public class AuthorizationWebViewClient extends WebViewClient {

    private static final String TAG = "a";

    private AuthorizationFlowCallback callback;
    private YJLoginManager loginManager;
    private final String nonce;
    private boolean finished;
    /**
     * Fires once on the Handler's thread. If no outcome has been reported by then, it reports
     * failure with a null message.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                finished = true;
                Logger.error(TAG, "An unexpected error or timeout erorr has occurred.");
                notifyFailure(null);
            }
        }
    };

    public AuthorizationWebViewClient(AuthorizationFlowCallback callback) {
        this(callback, null);
    }

    public AuthorizationWebViewClient(AuthorizationFlowCallback callback, String nonce) {
        super();
        loginManager = YJLoginManager.getInstance();
        this.callback = callback;
        this.nonce = nonce;
        finished = false;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one. 10000 ms gives the page 10 seconds to reach the custom scheme.
        new Handler().postDelayed(timeoutTask, 10000);
    }

    private void notifySuccess(AuthorizationResult result) {
        callback.onAuthSuccess(result);
        // The callback is dropped after one report. A second notify would therefore have no
        // callback, which is why every caller checks or sets finished first.
        callback = null;
    }

    private void notifyFailure(String message) {
        finished = true;
        callback.onAuthFailed(message);
        callback = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Loading is halted once a page under the grant URL prefix finishes, and also after an
        // outcome has already been reported.
        if (url.startsWith("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/grant")) {
            view.stopLoading();
        }
        if (finished == true) {
            view.stopLoading();
        }
    }

    @Override
    public void onPageStarted(WebView view,  String url, Bitmap favicon) {

        // Detect custom url scheme
        String customUriScheme = loginManager.getCustomUriScheme();
        if (customUriScheme != null && url.startsWith(customUriScheme) && !finished) {
            // finished is set before parsing, so even a thrown AuthorizationException marks the
            // flow done and the timeout stays silent.
            finished = true;
            try {
                AuthorizationResult result = AuthorizationClient.parseResult(Uri.parse(url), customUriScheme, nonce);
                notifySuccess(result);
            } catch (AuthorizationException e) {
                notifyFailure(e.getErrorDescription());
            }
        }
    }

    /**
     * The older error callback: any error before an outcome fails the flow, with no frame check.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (finished) {
            return;
        }
        notifyFailure(null);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (finished) {
            return;
        }
        // When the checker says to ignore the SSL error, no failure is reported and the flow keeps
        // waiting for the redirect or the timeout.
        if (SslErrorChecker.isSslErrorIgnored(handler)) {
            return;
        }
        notifyFailure(null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors for subresources such as images or scripts are skipped; only a main-frame error
        // ends the flow.
        if (finished || !request.isForMainFrame()) {
            return;
        }
        notifyFailure(null);
    }
}
