/*
 * Runs a login flow as an abstract activity: onCreate reads the authorization URI and flags from
 * the launching intent, requAuthzEndpoint asks for authorization either silently through
 * AuthorizationClient or through a WebView, and the returned code is exchanged for tokens in a
 * loader. On success the ID token and snonce are handed to SaveSharedData with this activity as
 * listener. The failure and error paths shown here end in finishedAppLoginActivity, which notifies
 * login listeners and finishes the activity. The progress dialog is driven only through
 * ProgressDialogHandler messages, and the lifecycle methods bind, pause, resume and unbind that
 * handler.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.weltalin.cybevio.AppLoginExplicit;
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import jp.co.weltalin.cybevio.data.util.ParamCacheUtil;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sso.aidl.SaveSharedData;
import jp.co.weltalin.cybevio.sso.aidl.SaveSharedDataListener;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationClient;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationListener;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationWebview;
import jp.co.weltalin.cybevio.sso.api.gettoken.GetTokenAPICallbacks;
import jp.co.weltalin.cybevio.sso.api.gettoken.GetTokenLoaderCallbacks;
import jp.co.weltalin.cybevio.sso.api.slogin.SloginClient;
import jp.co.weltalin.cybevio.sso.api.slogin.SloginListener;
import jp.co.weltalin.cybevio.sso.util.AppLoginDataUtil;
import jp.co.weltalin.cybevio.sso.util.DeviceUtil;

public abstract class LoginActivity extends FragmentActivity implements SaveSharedDataListener, AuthorizationListener, GetTokenAPICallbacks, SloginListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    protected AppLoginExplicit cybevio;
    protected ChromeZeroTapLoginClient chromeZeroTapLoginClient;

    protected AuthorizationClient authorizationClient;
    protected AuthorizationWebview authorizationWebview;
    protected SloginClient sloginClient;

    protected String authUri;
    /**
     * Defaults to false when the launching intent has no such extra.
     */
    protected boolean zeroTapFailSkip;

    /**
     * Created per activity instance; onResume binds it to this activity and onDestroy unbinds it,
     * so dialog messages sent outside that window are dropped.
     */
    protected ProgressDialogHandler handler = new ProgressDialogHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CybeVioLogger.debug(TAG, "onCreate " + TAG);

        this.cybevio = AppLoginExplicit.getInstance();
        this.chromeZeroTapLoginClient = ChromeZeroTapLoginClient.getInstance();

        Intent intent = getIntent();
        // Null when the extra is missing; the value is passed unchanged to whichever authorization
        // path requAuthzEndpoint chooses.
        this.authUri = intent.getStringExtra("authUri");
        this.zeroTapFailSkip = intent.getBooleanExtra("zeroTapFailSkip", false);
    }

    /**
     * Builds the client from the current cybevio login settings plus the given yid and session
     * token, and keeps it in a field so that succeedSlogin and failedSlogin can detach it with
     * removeListener.
     */
    protected void callSLogin(String yid, String sessionToken) {
        CybeVioLogger.info(TAG, "call sLogin.");
        sloginClient = new SloginClient(yid, sessionToken,
                cybevio.loginType, cybevio.clientId, cybevio.getVersion(), cybevio.loginTypeDetail, this);
        sloginClient.reqLoginClient(this);
    }

    @Override
    public void succeedSlogin() {
        CybeVioLogger.info(TAG, "slogin success.");
        sloginClient.removeListener();
    }

    @Override
    public void failedSlogin(String errorCode) {
        CybeVioLogger.error(TAG, "slogin failed. errorCode:" + errorCode);
        sloginClient.removeListener();
    }

    protected void requAuthzEndpoint() {

        try {
            CybeVioLogger.info(TAG, "Request authorization.");

            // With prompt "none" the request runs without UI and reports back through
            // succeedAuthorization or failedAuthorization. Otherwise the progress dialog is
            // dismissed first so the WebView login page is not covered. Any exception ends the
            // activity through finishedAppLoginActivity.
            if (cybevio.containsPrompt("none")) {
                authorizationClient = new AuthorizationClient(this);
                authorizationClient.reqAuthorizationClient(this, this.authUri);
            } else {
                dismissProgressDialog();
                authorizationWebview = new AuthorizationWebview(this);
                authorizationWebview.perform(this.authUri, this);
            }
        } catch (Exception e) {
            CybeVioLogger.error(TAG, "error=" + e.getMessage());
            e.printStackTrace();
            finishedAppLoginActivity();
        }
    }

    @Override
    public void succeedAuthorization(String code) {
        CybeVioLogger.info(TAG, "Authorization success.");

        // The WebView path dismissed the dialog before loading the page, so it is shown again for
        // the token exchange. The silent path leaves the dialog as it is.
        if (!cybevio.containsPrompt("none")) {
            showProgressDialog();
        }

        // Still null here when the WebView path was taken, because only the silent path creates
        // the client.
        if (authorizationClient != null) {
            authorizationClient.removeListener();
        }

        callPublishToken(code);
    }

    @Override
    public void failedAuthorization(String errorCode) {
        CybeVioLogger.info(TAG, "Authorization failed. errorCode:" + errorCode);
        if (authorizationClient != null) {
            authorizationClient.removeListener();
        }
        // Any other code, including login_skiped, ends the activity. login_skiped also reports the
        // skip, but only when a notification object is set.
        if ("interaction_required".equals(errorCode)) {
            // prompt=none でエラーなら prompt=none を削除してWebview で再リクエスト
            cybevio.clearPrompt();
            requAuthzEndpoint();
        } else {
            if ("login_skiped".equals(errorCode) && cybevio.notification != null) {
                cybevio.notification.finishedLoginSkip();
            }
            finishedAppLoginActivity();
        }
    }

    /**
     * The parameter carries the authorization code from succeedAuthorization and is sent as
     * "code", together with the cached nonce, the client id and the custom URI scheme as redirect
     * URI. initLoader reuses an existing loader with id 0, which is why onGetTokenLoaderFinished
     * destroys that loader before a later call.
     */
    protected void callPublishToken(String accessToken) {
        CybeVioLogger.info(TAG, "call PublishToken.");
        String nonce = ParamCacheUtil.getNonce();

        Bundle params = new Bundle();
        params.putString("code", accessToken);
        params.putString("nonce", nonce);
        params.putString("clientId", cybevio.clientId);
        params.putString("redirectUri", cybevio.customUriScheme);

        GetTokenLoaderCallbacks getTokenLoader =
            new GetTokenLoaderCallbacks(getApplicationContext(), this);
        getSupportLoaderManager().initLoader(0, params, getTokenLoader);
    }

    @Override
    public void onGetTokenLoaderFinished(Boolean isSuccess) {
        CybeVioLogger.verbose(TAG, "onGetTokenLoaderFinished.");
        getSupportLoaderManager().destroyLoader(0);

        // isSuccess is unboxed here, so the loader must report a non-null value.
        if (!isSuccess) {
            CybeVioLogger.info(TAG, "Token publish faild.");
            finishedAppLoginActivity();
        } else {
            // The activity is not finished at this point; the save result comes back through the
            // SaveSharedDataListener callbacks.
            SharedData sharedData = new SharedData(cybevio.getIdToken(), cybevio.snonce);
            SaveSharedData saveSharedData = new SaveSharedData(this.getApplicationContext());
            saveSharedData.perform(sharedData, this);
        }
    }

    /**
     * Common exit for the flow. The login notification and the clearing of the logout state happen
     * only when isLogin reports a logged-in state. The ULT notification is sent in every case,
     * with the chkIdToken result as its success flag. finish() comes last, after every call that
     * uses this activity as context.
     */
    protected void finishedAppLoginActivity() {
        dismissProgressDialog();

        if (AppLoginExplicit.isLogin(getApplicationContext())) {
            // ログイン成功時のみアプリごとのログアウト状態を解除
            AppLoginDataUtil.clearNumOfLaunchAppLogoutState(getApplicationContext());
            cybevio.notifyLogin(this);
        }

        // ULT
        boolean isSuccess = AppLoginExplicit.chkIdToken(this);
        CybeVioUlt.notifyFinishedLogin(cybevio.notification, isSuccess, cybevio.loginTypeDetail);

        finish();
    }

    protected void showProgressDialog() {
        // The extra defaults to false, which selects the plain loading text.
        boolean displaySyncMsg = getIntent().getBooleanExtra("displaySyncMsg", false);
        String msg = "読み込み中...";
        if (displaySyncMsg) {
            msg = "Yahoo! JAPAN ID\nログイン情報の同期中";
        }
        // The dialog is shown through a handler message rather than a direct fragment call, so a
        // request made while the activity is paused is queued and replayed on resume.
        Message message = handler.obtainMessage(ProgressDialogHandler.MSG_SHOW, msg);
        handler.sendMessage(message);
    }

    protected void dismissProgressDialog() {
        Message message = handler.obtainMessage(ProgressDialogHandler.MSG_DISMISS);
        handler.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        CybeVioLogger.verbose(TAG, "onResume");
        // The activity is bound before resume() so that the queued messages replayed there find a
        // live activity.
        handler.setActivity(this);
        handler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        CybeVioLogger.verbose(TAG, "onPause");
        // Messages that arrive after this point are queued by the handler instead of touching
        // fragments.
        handler.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CybeVioLogger.verbose(TAG, "onDestroy");

        // Unbinding makes any later dialog message a no-op.
        handler.setActivity(null);

        // webview を親から外して破棄する
        if (authorizationWebview == null) return;
        WebView webView = authorizationWebview.getWebview();
        if (webView == null) return;

        // The WebView is detached from its parent before it is destroyed.
        ViewGroup webViewGroup = (ViewGroup) webView.getParent();
        if (webViewGroup != null) {
            webViewGroup.removeView(webView);
        }

        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For Back with a WebView that can go back, the event is consumed: the activity finishes
        // if the network error view is visible, or on a TV device if the page is the login URL;
        // otherwise the WebView goes back one page. If the WebView cannot go back, default
        // handling applies. With no WebView, which is the silent path, false is returned. Other
        // keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (authorizationWebview != null) {
                    WebView webView = authorizationWebview.getWebview();
                    if (webView.canGoBack()) {
                        // ネットワークエラー画面の場合は Activity を終了する
                        View errView = this.findViewById(R.id.appsso_webview_network_error);
                        if (errView != null && errView.getVisibility() == View.VISIBLE) {
                            this.finish();
                        }
                        // TV の場合は、ログインエンドポイントで終了
                        else if (DeviceUtil.isTv(getApplicationContext()) && AppLoginExplicit.isLoginURL(webView.getUrl())) {
                            this.finish();
                        }
                        // それ以外は通常通り
                        else {
                            webView.goBack();
                        }
                        return true;
                    }
                    return super.onKeyUp(keyCode, event);
                }
                return false;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
