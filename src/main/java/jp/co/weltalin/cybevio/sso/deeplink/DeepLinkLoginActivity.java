/*
 * Handles a login handed over by deep link that carries a dlToken and an snonce. onPostCreate
 * validates them, parses the token and compares its user with the app's logged-in user. The same
 * user ends the flow. A different user is sent to ShowUserSelectViewActivity unless the link is
 * forced. Forced and logged-out cases load user info through a loader whose SLoginCallback results
 * arrive in onSuccess or onFailure. On success, shared data is loaded and a web SSO login is
 * started through AuthorizationFlow. Failures, a cancelled selection and a back press with no
 * WebView history launch the invisible logout intent, whose result ends the login through
 * finishWithSuccess.
 */
package jp.co.weltalin.cybevio.sso.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt;
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sso.LoginBaseActivity;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;
import jp.co.weltalin.cybevio.sso.YJLoginException;

import cq.SLoginCallback;
import cq.UserInfoLoaderCallbacks;

import fq.DeepLinkIdToken;

import app.androidutil.StatusBarColorKt;

import auth.idtoken.IdToken;

import analytics.AnalyticsTracker;
import analytics.EventBatch;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import auth.storage.DataStorage;

import app.login.sdk.AuthorizationFlow;
import app.login.sdk.LoginEventTracker;

import shareddata.SharedDataCallback;
import shareddata.SharedDataLoader;

public class DeepLinkLoginActivity extends LoginBaseActivity implements SLoginCallback {

    private static final String TAG7 = DeepLinkLoginActivity.class.getSimpleName();

    private YJLoginManager loginManager;

    /**
     * Set by startSsoLogin. It stays null until a web login starts, so getWebView returns null
     * before then.
     */
    private AuthorizationFlow loginHelper;

    private String dlToken;

    private String snonce;

    /**
     * Read from the launch extras only. It decides whether a different logged-in user skips the
     * selection screen.
     */
    private boolean isForceDeepLink;

    private AnalyticsTracker tracker;

    /**
     * Status bar color from the launch intent, passed on to the selection screen. It is checked
     * for null before being forwarded.
     */
    private Integer sourceId = null;

    /**
     * Both launchers are registered as field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> selectUserLauncher =
        registerForActivityResult(new StartActivityForResult(),
            result -> {onUserSelectResult(result);});

    /**
     * Receives the result of the invisible logout intent. Whatever that result is, the login then
     * ends through finishWithSuccess.
     */
    private final ActivityResultLauncher<Intent> failureLauncher =
        registerForActivityResult(new StartActivityForResult(),
            result -> {onAppSelectResult(result);});

    @Override
    public void onCancel2() {
        finishLogin(true, true);
    }

    @Override
    public void onSuccess() {
        CybeVioLogger.info(TAG7, "Slogin success.");
        // Loader 0 is the one loadUserInfo started. Destroying it lets a later loadUserInfo create
        // a new loader instead of reusing this finished one.
        LoaderManager.getInstance(this).destroyLoader(0);
        SharedDataLoader sharedDataLoader = new SharedDataLoader(getApplicationContext());
        sharedDataLoader.load(new SharedDataCallback() {
            @Override
            public void onSharedDataLoaded(SharedData sharedData) {
                if (sharedData != null) {
                    // When the shared data's snonce value is non-empty, it becomes the current yid
                    // before the web login starts. A null sharedData leaves the current yid
                    // unchanged.
                    String yid = sharedData.getSnonce();

                    if (!TextUtils.isEmpty(yid)) {
                        loginManager.setCurrentYid(yid);
                    }
                }

                startWebLogin();
            }
        });
    }

    @Override
    public void onFailure(String s) {
        CybeVioLogger.info(TAG7, "Slogin failed.");
        LoaderManager.getInstance(this).destroyLoader(0);

        failureLauncher.launch(loginManager.createLogoutInvisibleIntent(this));
    }

    private void startWebLogin() {
        String prompt = "none";

        startSsoLogin(prompt);
    }

    @Override
    public void onLoginError(YJLoginException yJLoginException) {
        String error = yJLoginException.getErrorCode();
        // An interaction_required error retries the web login with an empty value in place of
        // "none". Every other error goes to the invisible logout flow.
        if ("interaction_required".equals(error)) {
            startSsoLogin("");
        } else {
            failureLauncher.launch(loginManager.createLogoutInvisibleIntent(this));
        }
    }

    private WebView getWebView() {
        return loginHelper != null ? loginHelper.getWebView() : null;
    }

    /*
     * keyイベントのリスナ
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With no web login running, the key is reported unhandled by returning false. Otherwise
        // back steps through WebView history and, once that runs out, leaves through the logout
        // flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView webView = getWebView();
            if (webView == null) {
                return false;
            }

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                failureLauncher.launch(loginManager.createLogoutInvisibleIntent(this));
            }

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /*
     *  Stateの復元
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        sourceId = StatusBarColorKt.getStatusBarColor(getIntent());

        loginManager = YJLoginManager.getInstance();
        tracker = new AnalyticsTracker(this, loginManager.getClientId());
        // Only a fresh launch reads the extras and starts verification. A recreated activity
        // restores the two tokens and does not verify again.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // 初期設定
            dlToken = extras.getString("dlToken");
            snonce = extras.getString("snonce");
            isForceDeepLink = extras.getBoolean("isForce");

            // Both tokens must be non-null and non-empty, or the login ends without verification.
            if (!areValidTokens(dlToken, snonce)) {
                CybeVioLogger.info(TAG7, "dlToken or dlSnonce is invalid.");
                finishLogin(true, false);
            } else {
                verifyDeepLinkToken();
            }
        } else {
            dlToken = savedInstanceState.getString("dlToken");
            snonce = savedInstanceState.getString("snonce");
        }
    }

    private boolean areValidTokens(String dlToken, String snonce) {
        return dlToken != null && snonce != null && !(dlToken.length() == 0 || snonce.length() == 0);
    }

    private void verifyDeepLinkToken() {
        DataStorage storage = DataStorage.getInstance();
        // Read before parsing, but used only when the app reports a logged-in user.
        IdToken currentIdToken = storage.getLoginIdToken(getApplicationContext());

        DeepLinkIdToken deepLinkIdToken;
        try {
            // A token that DeepLinkIdToken cannot parse ends the login before any user comparison.
            deepLinkIdToken = new DeepLinkIdToken(dlToken);
        } catch (IdTokenException e) {
            CybeVioLogger.info(TAG7, e.getMessage());
            finishLogin(true, false);
            return;
        }

        if (YJLoginManager.isLoggedIn(this)) {
            // User IDs are compared ignoring case, so "abc" and "ABC" count as the same user.
            boolean isDifferent = UserIdComparator.isDifferentUser(currentIdToken, deepLinkIdToken);
            if (!isDifferent) { // ログイン中かつ同一ユーザーの場合はSDKでログイン処理は不要
                CybeVioLogger.info(TAG7, "App userID equals DeepLink userID. Therefore, do nothing");
                tracker.trackEvent("compare", "same");
                finishLogin(true, false);
            } else { // ログイン中かつ別ユーザーの場合はユーザー選択へ
                if (!isForceDeepLink) {
                    CybeVioLogger.info(TAG7, "App userID is different from DeepLink userID.");
                    tracker.trackEvent("compare", "different");
                    startUserSelect(
                        deepLinkIdToken.getAlias(),
                        deepLinkIdToken.getUserId(),
                        currentIdToken.getAlias(),
                        currentIdToken.getUserId());
                } else { // 強制的にDeepLink側のユーザーで切れログイン
                    CybeVioLogger.info(TAG7, "Force DeepLink using DeepLink userID.");
                    tracker.trackEvent("force", "different");
                    loadUserInfo();
                }
            }
        } else { // 非ログイン中の場合はスキップでログイン処理
            tracker.trackEvent("compare", "none");
            CybeVioLogger.info(TAG7, "App user is not login.");
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        Bundle extras = new Bundle();
        // UserInfoLoaderCallbacks reads these keys. The deep-link token goes in as idToken,
        // together with loginType "deeplink" and the DEEP_LINK_LOGIN detail.
        extras.putString("idToken", dlToken);
        extras.putString("snonce", snonce);
        extras.putString("loginType", "deeplink");
        extras.putString("redirectUri", loginManager.getCustomUriScheme());
        extras.putString("clientId", loginManager.getClientId());
        extras.putString("sdk", YJLoginManager.getVersion());
        extras.putSerializable("loginTypeDetail", getLoginType());
        extras.putInt("version", 2);
        UserInfoLoaderCallbacks callbacks = new UserInfoLoaderCallbacks(getApplicationContext(), this);
        // Loader id 0 matches the destroyLoader(0) calls in onSuccess and onFailure. The callbacks
        // report back to this activity as its SLoginCallback.
        LoaderManager.getInstance(this).initLoader(0, extras, callbacks);
    }

    private void onUserSelectResult(ActivityResult activityResult) {
        handleUserSelectResult(activityResult.getResultCode(), activityResult.getData());
    }

    private void onAppSelectResult(ActivityResult activityResult) {
        finishWithSuccess();
    }

    /**
     * スキップするかアカウントを選択するかの回答を通知する
     */
    private boolean selectYid(String yid, boolean isSkip, String lEvent, String lValue) {
        CybeVioLogger.debug(TAG7, "notifySelectYid : selectedYid=" + yid);
        // Without a notification listener nothing is sent, and the selection counts as no change.
        if (loginManager.getNotification() == null) {
            return false;
        }

        // Asks the listener first, then sends the click event with the given event and value, and
        // returns the listener's answer.
        final boolean flg = loginManager.getNotification().checkYidSelected(yid, isSkip);
        loginManager.getNotification().sendClickEvent(lEvent, lValue, "0");

        return flg;
    }

    private void sendSelectUlt() {
        if (loginManager.getNotification() == null) {
            return;
        }
        // Sends one batch named "contents" with "dllogin" and "skip" entries, the same two values
        // that selectYid can later send as click events.
        final HashMap<String, String> linkParams = CybeVioUlt.createParams(
            "select", YJLoginManager.isLoggedIn(DeepLinkLoginActivity.this));
        final EventBatch eventBatch = new EventBatch("contents");
        eventBatch.addEvent("dllogin", "0");
        eventBatch.addEvent("skip", "0");
        final List<EventBatch> linkEvents = new ArrayList<>();
        linkEvents.add(eventBatch);
        loginManager.getNotification().sendLinkEvent(linkParams, linkEvents);
    }

    private void finishWithSuccess() {
        finishLogin(true, true);
    }

    private void handleUserSelectResult(int resultCode, Intent data) {
        // RESULT_CANCELED, which the selection screen sets for example when its HTML cannot be
        // built, leads to the logout flow.
        if (resultCode == Activity.RESULT_CANCELED) {
            tracker.trackEvent("select", "error");
            failureLauncher.launch(loginManager.createLogoutInvisibleIntent(this));
        } else if (data == null) {
            tracker.trackEvent("select", "back");
            CybeVioLogger.info(TAG7, "UserID is not selected. Therefore, do nothing.");
            LoginEventTracker eventTracker = YJLoginManager.getInstance().getNotification();
            if (eventTracker != null) {
                eventTracker.onLogoutRequested();
            }
            finishLogin(false, false);
        } else {
            Bundle result = data.getExtras();
            final String choice = result.getString("id");
            // The selection screen returns "src_alias" for the deep-link user and "dst_alias" for
            // the app user. Any value other than "dst_alias" is handled as the deep-link choice.
            if (!"dst_alias".equals(choice)) {
                tracker.trackEvent("select", "web");
                // isSkip is true here. A true answer from the listener ends the login at once.
                boolean isChange = selectYid(result.getString("yid_src"), true, "contents", "dllogin");
                if (isChange) {
                    finishLogin(true, true);
                } else { // ユーザー切り替えしない場合、SDKのログイン処理を実行
                    sendLoadingMessage();

                    loadUserInfo();
                }
            } else { // 選択されたユーザーがすでにアプリでログイン済みなので何もしない。
                tracker.trackEvent("select", "app");
                // The app user is kept, so the listener is told with isSkip false and the "skip"
                // value, and its answer is ignored.
                selectYid(result.getString("yid_dst"), false, "contents", "skip");
                CybeVioLogger.info(TAG7, "App userID is selected. Therefore, do nothing.");
                finishLogin(true, false);
            }
        }
    }

    private void startSsoLogin(String snonce) {
        // Kept in loginHelper so the back key can reach this flow's WebView.
        loginHelper = new AuthorizationFlow(this, this, snonce, getLoginType());
        loginHelper.startLogin();
    }

    private void startUserSelect(String aliasSrc, String yidSrc, String aliasDst, String yidDst) {
        hideLoading();

        sendSelectUlt();

        // ユーザー選択画面へ
        Intent intent = new Intent(this, ShowUserSelectViewActivity.class);
        // ShowUserSelectViewActivity returns the alias and yid extras of the chosen side in its
        // result under the same key names.
        intent.putExtra("customViewInfo", loginManager.getSelectYidViewInfo());
        intent.putExtra("alias_src", aliasSrc);
        intent.putExtra("yid_src", yidSrc);
        intent.putExtra("alias_dst", aliasDst);
        intent.putExtra("yid_dst", yidDst);
        if (sourceId != null) {
            StatusBarColorKt.putStatusBarColor(intent, sourceId);
        }
        selectUserLauncher.launch(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Only the two tokens are saved. onPostCreate reads them back when savedInstanceState is
        // non-null.
        savedState.putString("dlToken", dlToken);
        savedState.putString("snonce", snonce);
        super.onSaveInstanceState(savedState);
    }

    @Override
    protected SSOLoginTypeDetail getLoginType() { return SSOLoginTypeDetail.DEEP_LINK_LOGIN; }
}
