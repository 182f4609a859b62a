/*
 * Runs one login attempt. It builds an authorization URI from the mode, login type and extra
 * parameter, then sends it through a headless AuthorizationClient when loginMode is "none" and
 * through an AuthWebView otherwise. The outcome comes back through the AuthorizationFlowCallback
 * methods. On success the code, ID token and sent nonce go to a loader restarted with
 * AuthLoaderCallbacks, which gets this flow as its TokenCallback. Tokens are then stored under the
 * user ID, and the login is written to SharedData. Both finishLogin and failWith clear the
 * activity and listener, so callbacks that come after either one reach no listener.
 */
package app.login.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import auth.AuthorizationUri;
import aq.AuthWebView;
import authflow.AuthorizationFlowCallback;

import app.login.AuthLoaderCallbacks;
import app.login.TokenCallback;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;
import jp.co.weltalin.cybevio.sso.YJLoginException;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationClient;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult;

import jp.co.weltalin.cybevio.sso.AppLoginDataStorage;
import jp.co.weltalin.cybevio.sso.IssueCookieActivity;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;

import auth.idtoken.IdToken;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import auth.storage.DataStorage;

import shareddata.SaveCallback;
import shareddata.SharedDataCallback;
import shareddata.SharedDataLoader;
import shareddata.SharedDataSaver;

/**
 * 認証フロー.
 */
public class AuthorizationFlow implements AuthorizationFlowCallback, TokenCallback {

    private static final String TAG = "u";

    /**
     * Cleared by finishLogin and failWith, yet startAuthorization and onAuthSuccess (for its
     * LoaderManager) both need it.
     */
    private FragmentActivity activity;
    /**
     * The application context is kept apart from activity, so storage calls and the post-save
     * activity start still work after activity is cleared.
     */
    private Context appContext;
    /**
     * Null after finishLogin or failWith, and every call on it is guarded by a null check.
     */
    private LoginCallback listener;
    /**
     * Set only on the "none" path, and released on both authorization success and failure.
     */
    private AuthorizationClient authClient;
    /**
     * Set only outside "none" mode; getWebView returns null until it exists.
     */
    private AuthWebView webView;

    // 設定値
    private final String loginMode;
    private final SSOLoginTypeDetail loginType;
    /**
     * Read only when startLogin builds the URI, so setExtraParam must be called before startLogin;
     * it stays null unless set.
     */
    private String extraParam;
    // The nonce the authorization request was sent with, which the ID token must answer.
    private String nonce;

    /**
     * 認証結果
     */
    protected AuthorizationResult authResult;

    /**
     * Takes the application context up front so that storage and the later activity start keep
     * working once activity is nulled.
     */
    public AuthorizationFlow(
            FragmentActivity activity, LoginCallback callback, String loginMode, SSOLoginTypeDetail loginType) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.listener = callback;
        this.loginMode = loginMode;
        this.loginType = loginType;
    }

    /**
     * 各種設定値から認証URLを取得し、認証を開始する.
     */
    public void startLogin() {
        // With no current yid, the yid is first restored from SharedData asynchronously.
        // Authorization starts only inside the load callback, so the URI is built after any
        // restore.
        if (TextUtils.isEmpty(YJLoginManager.getInstance().getCurrentYid())) {
            new SharedDataLoader(appContext).load(new SharedDataCallback() {
                @Override
                public void onSharedDataLoaded(SharedData data) {
                    // An absent or empty snonce leaves the current yid unchanged, and
                    // authorization goes ahead either way.
                    if (data != null && !TextUtils.isEmpty(data.getSnonce())) {
                        YJLoginManager.getInstance().setCurrentYid(data.getSnonce());
                    }
                    startAuthorization(AuthorizationUri.build(loginMode, loginType, extraParam));
                }
            });
        } else {
            startAuthorization(AuthorizationUri.build(loginMode, loginType, extraParam));
        }
    }

    /**
     * 認証UI生成、ロード開始、及び取得完了時のコールバックを設定.
     * @param url 認証URL
     */
    public void startAuthorization(Uri url) {
        // The nonce is read from the URL itself so the loader gets the exact value that was sent;
        // it is null when the URL has no nonce parameter.
        nonce = url.getQueryParameter("nonce");
        // バックグラウンドログイン（none）の場合はWebViewを使用しない。
        if ("none".equals(loginMode)) {
            // Headless path: no WebView and no loading callback. Results arrive on this object
            // through onAuthSuccess or onAuthFailed.
            authClient = new AuthorizationClient(this);
            authClient.authorize(activity, url);
        } else {
            if (listener != null) {
                listener.onHideLoading();
            }
            // The page loads in a new AuthWebView, with this flow as its callback for the result.
            webView = new AuthWebView(activity);
            webView.loadUrl(url, this);

        }
    }

    public WebView getWebView() {
        return (webView != null) ? webView.getWebView() : null;
    }

    /**
     * 認証完了時のレスポンス受け取り。<br>
     * 認証結果から認可コードとIDトークンを抜き出し、
     * {@link LoaderManager}から{@link AuthLoaderCallbacks}を生成させ、ローダーを起動する。<br>
     * 以後のトークン取得処理は{@link AuthLoaderCallbacks}から走る。
     *
     * @param authResult 認証結果
     */
    @Override
    public void onAuthSuccess(AuthorizationResult authResult) {

        CybeVioLogger.info(TAG, "Authorization success.");

        // 認可クライアントを使用している場合は解放する。
        if (authClient != null) {
            // Only the "none" path created a client, so the WebView path skips this release.
            authClient.release();
        }
        // バックグラウンドログイン（none）でなければリスナーに通知する。
        if (!"none".equals(loginMode)) {
            // In "none" mode the listener hears nothing here. It learns the outcome later through
            // onAccountSelected, onCancel2 or onLoginError.
            if (listener != null) {
                listener.onLoginComplete();
            }
        }

        // Stored for saveToken and finishLogin, which both run only after the loader returns.
        this.authResult = authResult;

        // The bundle keys nonce, code and id_token become the loader's arguments.
        final Bundle query = new Bundle();
        // The nonce that was sent, which the ID token is checked against again.
        query.putString("nonce", nonce);
        query.putString("code", this.authResult.getCode());
        query.putString("id_token", this.authResult.getIdToken());
        AuthLoaderCallbacks authLoaderCallbacks = new AuthLoaderCallbacks(appContext, this);
        // restartLoader with id 0 discards any earlier loader of that id, so a new result is
        // processed instead of a cached one. The activity must still be set at this point.
        LoaderManager.getInstance(activity).restartLoader(0, query, authLoaderCallbacks);
    }

    /**
     * トークン取得完了時の処理.
     */
    @Override
    public void onTokenReceived(AccessToken accessToken) {

        CybeVioLogger.info(TAG, "onGetTokenLoaderFinished.");

        // トークン取得失敗
        if (accessToken == null) {
            // A null token counts as a failure of the token request itself, reported with the code
            // get_token_error.
            final YJLoginException error = new YJLoginException("get_token_error", "failed to get token.");
            failWith(error);
            return;
        }

        // トークン保存
        if (!saveToken(accessToken)) {
            CybeVioLogger.error(TAG, "failed to save token.");
            final YJLoginException error = new YJLoginException("save_token_error", "failed to save token");
            failWith(error);
            return;
        }

        // Reached only once the token is saved, and done before finishLogin notifies the listener.
        new AppLoginDataStorage(appContext).deleteNumOfLaunchAppLogoutState();

        // 成功時処理
        finishLogin();
    }

    /**
     * 取得したトークンを保存.
     *
     * @param accessToken 取得したアクセストークン
     * @return トークン保存結果
     */
    private boolean saveToken(AccessToken accessToken) {
        final DataStorage dataStorage = DataStorage.getInstance();
        final String idTokenString = this.authResult.getIdToken();
        final String userId;
        try {
            // The user ID taken from the ID token keys every item stored below; for example, a
            // token for user A stores its access token, ID token and account key under A.
            userId = new IdToken(idTokenString).getUserId();
        } catch (final Exception e) {
            // IdToken throws IdTokenException without declaring it; any other exception goes on.
            if (!(e instanceof IdTokenException)) throw e;
            CybeVioLogger.error(TAG, "error=" + e.getMessage());
            return false;
        }
        // Items are stored in this order: login yid, access token, ID token string, then the
        // account key. None of these calls reports failure, so true follows.
        dataStorage.saveLoginYid(appContext, userId);
        // アクセストークンの保存
        dataStorage.saveAccessToken(appContext, userId, accessToken);
        // ID トークンの保存
        dataStorage.saveIdTokenString(appContext, userId, idTokenString);
        // ログインアカウントの保存
        dataStorage.addLoginYidAccountKey(appContext, userId);
        return true;
    }

    /**
     * ログイン完了時の処理.
     */
    protected void finishLogin() {
        // A non-null service URL goes to onAccountSelected; a null result or a null URL ends in
        // onCancel2.
        if (listener != null) {
            if (authResult != null && authResult.getServiceUrl() != null) {
                listener.onAccountSelected(authResult.getServiceUrl());
            } else {
                listener.onCancel2();
            }
        }

        // ログイン情報をSharedDataに保存する
        SharedData sharedData = new SharedData("",
                YJLoginManager.getInstance().getCurrentYid(),
                authResult.getIdToken(),
                DataStorage.getInstance().getFidoLogList(appContext) == null ? "" : DataStorage.getInstance().getFidoLogList(appContext).toString());
        // SharedData is saved with an empty first field, the current yid, the ID token, and the
        // FIDO log list as text ("" when there is none).
        new SharedDataSaver(appContext).save(sharedData, new SaveCallback() {
            @Override
            public void onSaved() {
                // The device nonce is shared now: a login with no web session gets one (IssueCookieActivity).
                if (!YJLoginManager.isSessionValid(appContext)) {
                    // The activity is started from the application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK. It runs only once the save has completed.
                    appContext.startActivity(new Intent(appContext, IssueCookieActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        // 終了処理
        activity = null;
        // Clearing the listener and activity makes any later callback on this flow silent.
        listener = null;
    }

    /**
     * 失敗時処理.
     */
    private void failWith(YJLoginException error) {
        // The failure is reported once; the listener is then cleared, so a second failure goes
        // unreported.
        if (listener != null) {
            listener.onLoginError(error);
        }
        listener = null;
        activity = null;
    }

    /**
     * 追加パラメータ設定.
     *
     * @param extraParam 追加パラメータ
     */
    public void setExtraParam(String extraParam) {
        // Takes effect only on the next startLogin, when the URI is built.
        this.extraParam = extraParam;
    }

    /**
     * 認証失敗時処理.
     */
    @Override
    public void onAuthFailed(String errorCode) {
        CybeVioLogger.debug(TAG, "Authorization failed. errorCode:" + errorCode);

        // 認可クライアントを使用している場合は解放する。
        if (authClient != null) {
            authClient.release();
        }

        // errorCode is passed through unchanged as the exception's code.
        failWith(new YJLoginException(errorCode, "failed to authorization."));
    }
}
