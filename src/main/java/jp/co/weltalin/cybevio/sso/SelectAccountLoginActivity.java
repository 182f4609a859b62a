/*
 * In onPostCreate, starts an AuthorizationFlow with "select_account", passing the service URL
 * extra from the intent, and reports LOGIN_ANOTHER_ACCOUNT. A chosen account sets RESULT_OK and
 * ends through finishLoginInternal with its yid; cancel and error end through finishLogin.
 */
package jp.co.weltalin.cybevio.sso;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.login.sdk.AuthorizationFlow;

public class SelectAccountLoginActivity extends LoginBaseActivity {
    private AuthorizationFlow authFlow;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Created in onPostCreate, after the base class setup in onCreate has finished.
        this.authFlow = new AuthorizationFlow(this, this, "select_account", getLoginType());
        // The extra is passed on as given, including null when the intent does not carry it.
        this.authFlow.setExtraParam(this.getIntent().getStringExtra("jp.co.weltalin.cybevio.EXTRA_SERVICE_URL"));
        this.authFlow.startLogin();
    }

    @Override
    protected SSOLoginTypeDetail getLoginType() {
        return SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT;
    }

    @Override
    public void onCancel2() {
        finishLogin(true, true);
    }

    @Override
    public void onLoginError(YJLoginException e) {
        finishLogin(true, false);
    }

    @Override
    public void onAccountSelected(String yid) {
        // The result is set before finishing so the caller receives RESULT_OK.
        this.setResult(RESULT_OK);
        finishLoginInternal(true, true, yid);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // authFlow is assigned in onPostCreate, which runs before the activity receives key
        // events.
        WebView webView = this.authFlow.getWebView();
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
