/*
 * Base class for the login activities. onCreate sets the layout, reads a status bar value from the
 * intent, creates the ProgressHandler, posts the loading message and sends the ULT login action.
 * The lifecycle methods pause, resume and reattach the handler. LoginCallback events map onto
 * loading show and hide messages. Subclasses end through finishLogin, which hides loading,
 * optionally sends ULT and shows a toast, clears WebView data and finishes.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.androidutil.StatusBarColorKt;

import auth.idtoken.IdToken;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt;
import jp.co.weltalin.cybevio.sdk.R;

import app.login.sdk.LoginCallback;
import app.login.sdk.ProgressHandler;

import auth.storage.DataStorage;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import webview.WebViewSettings;

public abstract class LoginBaseActivity extends AppCompatActivity implements LoginCallback {

    private static final String TAG = LoginBaseActivity.class.getSimpleName();
    private ProgressHandler handler;
    /**
     * Checked in onCreate, so disableUltLogging only has an effect if it is called before onCreate
     * reaches that check.
     */
    private boolean ultEnabled = true;
    private boolean showLoading = true;
    /**
     * Holds the value read from the intent in onCreate; while it is null, onResume does not
     * reapply the status bar color.
     */
    private Integer requestCode = null;

    private void showLoginToast() {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        // No toast unless the manager's isNotifyLogin is set.
        if (!yjLoginManager.isNotifyLogin()) {
            return;
        }
        Context context = getApplicationContext();
        DataStorage dataStorage = DataStorage.getInstance();
        // The toast text comes from the alias of the stored login ID token; without a token, only
        // an error is logged.
        IdToken loginIdToken = dataStorage.getLoginIdToken(context);
        if (loginIdToken != null) {
            String alias = loginIdToken.getAlias();
            CybeVioLogger.info(TAG, "Toast : " + alias + "でログインしました");
            Toast.makeText(getApplicationContext(), alias + "でログインしました", Toast.LENGTH_LONG).show();
        } else {
            CybeVioLogger.error(TAG, "failed to load idToken of the login YID");
        }
    }


    @Override
    public void onAccountSelected(final String yid) {}


    protected void initHandler() {
        // The handler is created here, so sendLoadingMessage and hideLoading need onCreate to have
        // run first.
        handler = new ProgressHandler();
        handler.attachActivity(this);
    }
    protected void sendLoadingMessage() {
        // 1: ローディング表示
        handler.sendMessage(handler.obtainMessage(1, getLoadingMessage()));
    }
    protected abstract SSOLoginTypeDetail getLoginType();

    @Override
    public void onLoginComplete() {
        sendLoadingMessage();
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appsso_webview_app_login);
        requestCode = StatusBarColorKt.getStatusBarColor(getIntent());
        initHandler();
        if (showLoading) {
            sendLoadingMessage();
        }
        if (ultEnabled) {
            // ULT送信
            CybeVioUlt.sendLoginAction(YJLoginManager.isLoggedIn(this), getLoginType());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after destroy stops the handler from holding or updating a dead activity;
        // onResume attaches it again.
        handler.attachActivity(null);
    }
    @Override
    public void onPause() {
        super.onPause();
        handler.pause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The status bar color is reapplied on each resume from the value read at creation.
        if(requestCode!=null) StatusBarColorKt.setStatusBarColor2(this, requestCode);
        handler.attachActivity(this);
        handler.resume();
    }

    protected String getLoadingMessage() {
        return "読み込み中...";
    }


    protected void disableUltLogging() {
        ultEnabled = false;
    }


    protected void hideLoading() {
        // 2: ローディング非表示
        handler.sendMessage(handler.obtainMessage(2));
    }

    protected void finishLogin(boolean ult, boolean toast) {
        finishLoginInternal(ult, toast, null);
    }

    /**
     * ローディングを閉じ、必要に応じてULT送信とトースト表示を行ってから終了します。
     *
     * @param errorParam errorの種類
     *
     */
    protected void finishLoginInternal(boolean ult, boolean toast, String errorParam) {
        // Loading is hidden first. ULT reads the login state at this moment, so it reflects the
        // finished attempt. WebView data is cleared before finish on every path.
        hideLoading();
        if (ult) {
            CybeVioUlt.sendLoginDone(YJLoginManager.isLoggedIn(getApplicationContext()), getLoginType(), errorParam);
        }
        if (toast) {
            showLoginToast();
        }
        WebViewSettings.clearData();
        finish();
    }
}
