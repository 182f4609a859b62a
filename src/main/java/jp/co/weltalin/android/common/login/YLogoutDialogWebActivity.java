/*
 * Logout screen that loads the logout URL in a WebView and reports the outcome to its caller. The
 * buttons start a logout only while the session is logged in. loadLogoutPage shows the progress
 * dialog, builds a fresh WebView and posts a delayed message, and LogoutWebClient then shows a
 * network error or calls finishLogout when the logout URL fails or finishes. finishLogout,
 * showNetworkError and onDestroy each remove the delayed message. When the session reports logout,
 * the screen either finishes with RESULT_OK or, after the switch-account button, starts login.
 */
package jp.co.weltalin.android.common.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import jp.co.weltalin.android.common.R;

import org.apache.http.Header;

/**
 * アプリ内でログアウトを行う画面(WebView)
 *
 */
public class YLogoutDialogWebActivity extends Activity implements View.OnClickListener, LoginListener {

    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Remembers which button started the logout, so onLogout knows whether to open login next.
     */
    private boolean otherLogin = false;
    /**
     * Keeps onPageFinished from completing a logout after onReceivedError has already reported a
     * failure for the same load.
     */
    private boolean errorOccurred = false;
    /**
     * Stops the WebView client from calling finishLogout or showNetworkError once the activity is
     * destroyed.
     */
    boolean destroyed = false;
    LoginSession loginSession;
    private String loginInfo = null;
    Handler timeoutHandler = new LogoutHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default result is canceled, so back or the cancel button returns RESULT_CANCELED
        // with request code 1060.
        setResult(RESULT_CANCELED, createResultIntent());

        Intent intent = getIntent();

        String appId = "";
        String info = null;
        // Without an intent the app ID stays empty; when an intent is present, it must carry
        // extras.
        if (intent != null) {
            appId = intent.getExtras().getString("APPID");
            // ログアウト確認向けのメッセージを受け取る
            info = intent.getExtras().getString("INFO");
            loginInfo = intent.getExtras().getString("INFO_LOGIN");
        }

        // ログインセッションの初期化
        loginSession = new LoginSession(this, appId, "", 0);

        setContentView(R.layout.common_logout_dialog);

        if (info != null) {
            TextView tv = (TextView) this.findViewById(R.id.CommonTextViewInfo);
            tv.setVisibility(TextView.VISIBLE);
            tv.setText(info);
        }

        ((Button) this.findViewById(R.id.CommonButtonLogout)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.CommonButtonOtherLogin)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.CommonButtonLogoutCancel)).setOnClickListener(this);

        // showProgress only builds the dialog; loadLogoutPage shows it later.
        showProgress();
        loginSession.addListener(this);
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("ログアウト中...");
        progressDialog.setCancelable(false);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginSession.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loginSession.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Message what 0 is the one posted by loadLogoutPage; removing it keeps it from being
        // handled after destruction.
        timeoutHandler.removeMessages(0);
        if (webView != null) {
            webView.stopLoading();
            // The clients are cleared before destroy so late page callbacks do not reach this
            // activity.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }

        // LoginSessionクリーンアップ
        loginSession.removeListener(this);
        loginSession = null;
        dismissProgress();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.CommonButtonLogout) {
            // Both logout buttons act only while the session is logged in; otherwise the click is
            // ignored.
            if (loginSession.isLoggedIn()) {
                otherLogin = false;
                loadLogoutPage();
            }
        } else if (id == R.id.CommonButtonOtherLogin) {
            if (loginSession.isLoggedIn()) {
                otherLogin = true;
                loadLogoutPage();
            }
        } else if (id == R.id.CommonButtonLogoutCancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying request code 1059, as YLoginWebActivity sets, is forwarded: the
        // child's result code passes through with the change flag forced to true, then this screen
        // finishes. Any other result leaves the screen open.
        if (data != null) {
            int rc = data.getIntExtra("extra_key_request_code", -1);
            if (rc == 1059) {
                // ログイン（アカウント変更）時のリクエストコード
                Intent intent = new Intent();
                intent.putExtra("extra_key_request_code", 1059);
                intent.putExtra("extra_key_is_change_yid", true);
                setResult(resultCode, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onSessionStart() {
    }

    @Override
    public void onSessionStop() {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginError(String message) {
    }

    @Override
    public void onLogout() {
        // After a switch-account logout, the login screen is started with the INFO_LOGIN text;
        // otherwise the logout is reported as RESULT_OK and the screen closes.
        if (otherLogin) {
            loginSession.startLoginActivity(this, true, loginInfo);
        } else {
            setResult(RESULT_OK, createResultIntent());
            finish();
        }
    }

    @Override
    public void onRefresh() {
        loginSession.resume();
        // Shows the session's current ID text each time the session refreshes.
        TextView yidText = (TextView)this.findViewById(R.id.CommonTextViewYID);
        yidText.setText(loginSession.getYid());
    }

    @Override
    public void onResponse(HttpRequestInfo request, byte[] body, Header[] headers, int status,
            String message, Object tag) {
    }

    @Override
    public void onCallback(String accessToken, boolean dialog, String[] channels,
            Object[] msg) {
    }

    @Override
    public void onSuccess(byte[] body, Header[] headers, int status, String message, Object tag) {
    }

    @Override
    public void onFailure(byte[] body, Header[] headers, int status, String message, Object tag) {
    }

    @Override
    public void onComplete(byte[] body, Header[] headers, int status, boolean flag, String message,
            Object tag) {
    }

    @Override
    public void onRelease() {
        // 何もしない
    }

    @Override
    public void onRetry(byte[] body, Header[] headers, int status, String message, Object tag) {
        // 何もしない
    }

    @Override
    public void onCancelled(byte[] body, Header[] headers, int status, String message, Object tag) {
        // 何もしない
    }


    final void finishLogout() {

        // The delayed message is removed first, so it is not handled once the page has finished.
        timeoutHandler.removeMessages(0);

        webView.stopLoading();
        dismissProgress();
        // Cookies are flushed before syncLoginState so the session reads the store as the logout
        // page left it; the null check covers a session already released by onDestroy.
        CookieSyncManager.getInstance().sync();
        // loginSessionに同期を依頼
        if (loginSession != null) {
            loginSession.syncLoginState();
        }
    }

    final void showNetworkError() {

        timeoutHandler.removeMessages(0);

        webView.stopLoading();
        dismissProgress();
        // The OK button has no listener, so it only closes the alert and the screen stays open for
        // another attempt.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("通信に失敗しました。");
        alertDialog.setPositiveButton("OK", null);
        alertDialog.show();
    }

    /**
     * ログアウト完了を知らせるIntentの生成
     *
     * @return 生成されたIntent
     */
    private Intent createResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("extra_key_request_code", 1060);
        return intent;
    }

    /**
     * WebViewでログアウトページをロードする
     */
    private void loadLogoutPage() {
        // The dialog is not cancelable, so it stays up until dismissProgress runs.
        progressDialog.show();
        // A WebView left from an earlier attempt is torn down, so only one logout load is live.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.destroy();
        }
        WebViewClient wvClient = new LogoutWebClient();
        webView = new WebView(this);
        // Caching is off, and buildLogoutUrl adds a fresh time value, so each attempt requests a
        // new URL.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.setWebViewClient(wvClient);
        String logoutUrl = buildLogoutUrl(this);
        webView.loadUrl(logoutUrl);
        // Both flags are reset for each attempt, so an earlier error or teardown does not suppress
        // this load's callbacks.
        destroyed = false;
        errorOccurred = false;
        // A what-0 message is posted for 2000 ms later; finishLogout, showNetworkError and
        // onDestroy remove it, so it is delivered only if none of them runs first.
        Message msg = timeoutHandler.obtainMessage(0, 0, 0);
        timeoutHandler.sendMessageDelayed(msg, 2000l);
    }

    static public String buildLogoutUrl(Context context) {
        String pName = context.getPackageName();
        // The last dot-separated segment of the package name becomes a parameter name: package
        // a.b.app at time 12345 gives "...?.src=android&logout=1&app_=12345". A name without a dot
        // gives lastIndexOf -1, so the whole name is used.
        int index = pName.lastIndexOf(".");
        pName = pName.substring(index + 1);
        pName += "_";

        long timestamp = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("https://login.weltalin.co.jp/config/login?");
        sb.append(".src=android&logout=1&").append(pName).
            append("=").append(timestamp);
        String logoutUrl = sb.toString();
        return logoutUrl;
    }

    /**
     * ログアウトページを表示するWebViewClient
     *
     */
    private class LogoutWebClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors for any URL other than the logout URL are ignored.
            if (YLoginBrowserActivity.isLogoutUrl(failingUrl)) {
                if (!destroyed) {
                    errorOccurred = true;
                    showNetworkError();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (YLoginBrowserActivity.isLogoutUrl(url)) {
                // onPageFinished also fires after a failed load, so the error flag keeps a failure
                // from being treated as a completed logout.
                if (!errorOccurred) {
                    if (!destroyed) {
                        finishLogout();
                    }
                }
            }
        }
    }

}
