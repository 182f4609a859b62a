/*
 * A one-tap login activity. onPostCreate reads the "token" and "snonce" extras. When both are
 * present, it stores the snonce as the manager's current YID and passes both to OneTapLoginHelper
 * with this activity as callback; when either is missing, it starts an AuthorizationFlow with an
 * empty prompt. Helper callbacks lead on: onStartLogin starts a flow with "none", and
 * onLoginFailed shows a toast and starts one with "". A flow error coded "interaction_required"
 * retries with "", and any other error finishes. The WebView of the latest flow drives back
 * navigation and is torn down in onDestroy.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.R;

import app.login.sdk.AuthorizationFlow;

import onetap.OneTapCallback;
import onetap.OneTapLoginHelper;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

/**
 * ワンタップログイン準備のアクティビティ
 */
public class OneTapLoginActivity extends LoginBaseActivity implements OneTapCallback {
    /**
     * オブジェクトのログ出力用のタグ文字列
     */
    private static final String TAG4 = OneTapLoginActivity.class.getSimpleName();

    /**
     * Replaced by every startLogin, so getWebView always refers to the most recent flow.
     */
    AuthorizationFlow loginHelper;

    /**
     * ログイン画面のWebViewを取得するメソッド
     * @return WebView
     */
    private WebView getWebView() {
        // Null until a flow has started, which the back key and destroy paths must handle.
        return loginHelper != null ? loginHelper.getWebView() : null;
    }


    /**
     * Each call builds a new flow; the earlier flow's WebView is no longer reachable through the
     * field.
     */
    private void startLogin(final String prompt) {
        loginHelper = new AuthorizationFlow(OneTapLoginActivity.this, OneTapLoginActivity.this, prompt, getLoginType());
        loginHelper.startLogin();
    }

    @Override
    public void onStartLogin() {
        startLogin("none");
    }

    @Override
    protected SSOLoginTypeDetail getLoginType() {
        return SSOLoginTypeDetail.REQUEST_LOGIN;
    }

    @Override
    public void onCancel2() {
        finishLogin(true,true);
    }
    @Override
    public void onLoginError(YJLoginException error) {
        String code = error.getErrorCode();
        // Example: the silent "none" attempt reports interaction_required, so the login restarts
        // with "" and shows the interactive page; other codes end the activity with ULT.
        if ("interaction_required".equals(code)) {
            startLogin("");
            return;
        }
        finishLogin(true,false);
    }

    /**
     * 破棄処理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebView webView = getWebView();
        if (webView == null) return;
        // The WebView is detached from its parent, stopped, cleared and stripped of its clients
        // before destroy.
        ViewGroup parentView = (ViewGroup)webView.getParent();
        if (parentView != null) {
            parentView.removeView(webView);
        }
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back with page history: if the network error view is showing, the activity closes;
        // otherwise the WebView goes back one page. Without history, normal handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView webView = getWebView();
            if (webView == null) return false;
            if (webView.canGoBack()) {
                final View networkErrorView = findViewById(R.id.appsso_webview_network_error);
                if (networkErrorView != null && networkErrorView.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    webView.goBack();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getApplicationContext();
        // This local OneTapLoginHelper shadows the AuthorizationFlow field, which stays null until
        // startLogin runs.
        OneTapLoginHelper loginHelper = new OneTapLoginHelper();
        Intent intent = getIntent();
        String sharedIdToken = intent.getStringExtra("token");
        String snonce = intent.getStringExtra("snonce");
        // Both extras are required; if either is missing, one-tap is skipped and the interactive
        // login starts.
        if (snonce == null || sharedIdToken == null) {
            CybeVioLogger.warn(TAG4, "1tap fail. sharedIdToken is nothing.");
            this.startLogin("");
            return;
        }
        // The snonce extra is stored as the current YID before the helper starts.
        YJLoginManager.getInstance().setCurrentYid(snonce);
        loginHelper.setCallback(this);
        loginHelper.start(this, sharedIdToken, snonce, getLoginType());
    }

    /**
     * ログイン時にエラーが発生したとき
     */
    @Override
    public void onLoginFailed(final String error) {
        // The user is told one-tap failed, then the interactive login opens instead of the
        // activity closing.
        Toast.makeText(this, "ログインできませんでした", Toast.LENGTH_LONG).show();
        this.startLogin("");

    }
}
