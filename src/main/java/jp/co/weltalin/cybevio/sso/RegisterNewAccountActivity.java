/*
 * Opens a signup page through AuthorizationFlow and gives it a return address: the authorization
 * request for REQUEST_LOGIN. When the login manager has no current yid, onCreate first loads
 * shared data and stores its snonce as the current yid, then starts the same way. buildSignupUri
 * builds the signup address. Cancel and error both end through finishLogin, and the back key moves
 * back in the flow's WebView before the default handling.
 */
package jp.co.weltalin.cybevio.sso;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.SharedData;

import auth.AuthorizationUri;
import app.login.sdk.AuthorizationFlow;
import shareddata.SharedDataCallback;
import shareddata.SharedDataLoader;

/**
 * 「新しいアカウントを登録する」ための画面をWebViewを用いて表示するActivity
 */
public class RegisterNewAccountActivity extends LoginBaseActivity {
    /**
     * In the shared-data branch this is set only when the callback runs, so onKeyUp must check it
     * for null.
     */
    private AuthorizationFlow authFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String loginId = YJLoginManager.getInstance().getCurrentYid();
        // A null or empty yid takes the else branch, where loading happens first.
        if (!TextUtils.isEmpty(loginId)) {
            this.authFlow = new AuthorizationFlow(this, this, "", getLoginType());
            Uri mobileAppJoin = buildSignupUri();
            this.authFlow.startAuthorization(mobileAppJoin);
        } else {
            SharedDataLoader loader = new SharedDataLoader(this.getApplicationContext());
            loader.load(new SharedDataCallback() {
                @Override
                public void onSharedDataLoaded(SharedData data) {
                    // The snonce is stored as the current yid only when it is not empty; the flow
                    // starts either way.
                    if (data != null && !TextUtils.isEmpty(data.getSnonce())) {
                        YJLoginManager.getInstance().setCurrentYid(data.getSnonce());
                    }

                    authFlow = new AuthorizationFlow(RegisterNewAccountActivity.this, RegisterNewAccountActivity.this, "", getLoginType());
                    Uri mobileAppJoin = buildSignupUri();

                    authFlow.startAuthorization(mobileAppJoin);
                }
            });
        }
    }

    private Uri buildSignupUri() {
        // The authorization URI is built with an empty first argument and this activity's login
        // type; it becomes the .last parameter.
        String last = AuthorizationUri
                .build("", this.getLoginType()).toString();

        String encodedSignupURL = "https://accounts.example/signup";

        Uri mobileAppJoin;
        Uri.Builder mobileAppJoinBuilder = new Uri.Builder();
        Uri sigUpUri = Uri.parse(encodedSignupURL);
        // Only the scheme, authority and path are copied from the parsed address; any query in it
        // would be dropped.
        mobileAppJoinBuilder.scheme(sigUpUri.getScheme());
        mobileAppJoinBuilder.authority(sigUpUri.getAuthority());
        mobileAppJoinBuilder.path(sigUpUri.getPath());
        mobileAppJoinBuilder.appendQueryParameter(".src", "yconnectv2");    // 遷移元
        mobileAppJoinBuilder.appendQueryParameter(".last", last);           // ログインするURL
        mobileAppJoinBuilder.appendQueryParameter(".display", "inapp");     // 表示タイプ
        mobileAppJoinBuilder.appendQueryParameter("ckey", YJLoginManager.getInstance().getClientId());
        mobileAppJoin = mobileAppJoinBuilder.build();
        return mobileAppJoin;
    }

    @Override
    protected SSOLoginTypeDetail getLoginType() {
        return SSOLoginTypeDetail.REQUEST_LOGIN;
    }

    /**
     * Cancel and error differ only in the second argument passed to finishLogin.
     */
    @Override
    public void onCancel2() {
        finishLogin(true, true);
    }

    @Override
    public void onLoginError(YJLoginException e) {
        finishLogin(true, false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.authFlow != null) {
            WebView webView = this.authFlow.getWebView();
            // Back is consumed only when the flow's WebView has history to go back to.
            if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
