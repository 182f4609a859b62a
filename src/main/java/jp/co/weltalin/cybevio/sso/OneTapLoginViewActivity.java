/*
 * Shows a one-tap login page in a WebView, built from a raw HTML template once shared login data
 * has been loaded. onCreate keeps the status bar color from the intent and sends a start message
 * to the progress handler. onPostCreate asks SharedDataLoader for data with this activity as
 * callback. onSharedDataLoaded then either goes straight to OneTapLoginActivity or reads the
 * template, and setupWebView fills in its placeholders and loads it. The page talks back through
 * JavaScript alert messages, which start login with the shared token, switch to account selection,
 * toggle settings, close the screen or delete stored login data.
 */
package jp.co.weltalin.cybevio.sso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sdk.SharedData;

import util.IdTokenStore;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import common.ResourceUtil;
import app.login.sdk.ProgressHandler;
import logout.LogoutCallback;
import shareddata.SharedDataCallback;
import shareddata.SharedDataDeleteCallback;
import shareddata.SharedDataDeleter;
import shareddata.SharedDataLoader;
import app.androidutil.StatusBarColorKt;
import webview.WebViewSettings;

/**
 * ワンタップログイン画面をWebViewで表示するActivity
 */
public class OneTapLoginViewActivity extends AppCompatActivity implements SharedDataCallback {
    private final static String TAG = "OneTapLoginViewActivity";
    /**
     * Stays null until setupWebView finds it in the layout, so onKeyUp and onResume check for null
     * first.
     */
    private WebView webView;
    /**
     * Assigned only in onSharedDataLoaded after a user id is found, and finishWithLogin and the
     * delete flow depend on that having happened.
     */
    private YJLoginManager loginManager;
    /**
     * Holds the template text read in onSharedDataLoaded; setupWebView rewrites it in place, so it
     * must be set before that call.
     */
    private String html;
    /**
     * Set by the first "login" or "change" alert; any later alert of either kind is ignored, so at
     * most one of the two next screens is started.
     */
    private boolean loginStarted = false;

    /**
     * メッセージを処理するハンドラー
     */
    private final ProgressHandler handler = new ProgressHandler();

    /**
     * Reached only from the "change" alert, so loginManager is already set; the status bar color
     * is forwarded when one was given, and finish stops this screen from staying under the new
     * one.
     */
    private void finishWithLogin() {
        Intent intent = loginManager.createSelectAccountIntent(this);
        if (this.requestCode != null) {
            StatusBarColorKt.putStatusBarColor(intent, this.requestCode);
        }
        this.startActivity(intent);
        this.finish();
    }


    /**
     * ハンドラーに終了メッセージを送る
     */
    private void sendFinishMessage() {
        // Message code 2 is sent once the shared data callback arrives, on every path through
        // onSharedDataLoaded.
        handler.sendMessage(handler.obtainMessage(2));
    }

    /**
     * ハンドラーに開始メッセージを送る
     */
    private void sendStartMessage() {
        // Message code 1 is sent from onCreate, before loading starts in onPostCreate, so it
        // always comes before code 2.
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * 画像の文字列を取得
     */
    private String loadDrawableAsset(int resId) {
        // The returned string is put directly into the template in place of an image placeholder.
        return ResourceUtil.getDrawableString(this.getApplicationContext(), resId);
    }

    /**
     * Read from the launching intent in onCreate; while it is null, no color is applied in
     * onResume or added to any intent started here.
     */
    private Integer requestCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestCode = StatusBarColorKt.getStatusBarColor(this.getIntent());
        // The handler is attached to the activity later, in onResume.
        sendStartMessage();
    }


    /**
     * Must run after setContentView in onSharedDataLoaded, because it looks up the WebView in that
     * layout; token and snonce are final so the alert handler can use them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(String userId, String yid, final String token, final String snonce) {
        // The template's %yid marker is replaced by the yid taken from the shared id token.
        html = html.replaceAll("%yid", yid);
        html = html.replaceAll(
                "%css",
                ResourceUtil.readString(getResources().openRawResource(R.raw.appsso_style))
        );
        html = html.replaceAll("%appsso_y129", loadDrawableAsset(R.drawable.appsso_y129));
        html = html.replaceAll("%appsso_logo", loadDrawableAsset(R.drawable.appsso_logo));
        // The longer placeholder has to be replaced before its prefix: if "%appsso_proceed" ran
        // first, "%appsso_proceed_on" would become the proceed image followed by "_on".
        html = html.replaceAll(
                "%appsso_proceed_on",
                loadDrawableAsset(R.drawable.appsso_proceed_on)
        );
        html = html.replaceAll(
                "%appsso_proceed",
                loadDrawableAsset(R.drawable.appsso_proceed)
        );
        // The same ordering rule holds for the switch, delete and setting pairs below, where each
        // "_on" form comes first.
        html = html.replaceAll("%appsso_switch_on", loadDrawableAsset(R.drawable.appsso_switch_on));
        html = html.replaceAll("%appsso_switch", loadDrawableAsset(R.drawable.appsso_switch));
        html = html.replaceAll("%appsso_delete_on", loadDrawableAsset(R.drawable.appsso_delete_on));
        html = html.replaceAll("%appsso_delete", loadDrawableAsset(R.drawable.appsso_delete));
        html = html.replaceAll("%appsso_setting_on", loadDrawableAsset(R.drawable.appsso_setting_on));
        html = html.replaceAll("%appsso_setting", loadDrawableAsset(R.drawable.appsso_setting));


        // A plain WebViewClient keeps pages that the template navigates to inside this WebView.
        WebViewClient client = new WebViewClient();
        // Declared as a local class so it can capture token, snonce and userId from this method.
        class ChromeClient extends WebChromeClient {

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                CybeVioLogger.debug(TAG, "onJsAlert:" + message);

                // The alert text acts as a command from the page; text that matches no case does
                // nothing here but is still confirmed below.
                switch (message) {
                    case "login": {
                        if (!loginStarted) {
                            loginStarted = true;
                            startOneTapLoginWithToken(token, snonce);
                        }
                        break;
                    }
                    case "change": {
                        if (!loginStarted) {
                            loginStarted = true;
                            finishWithLogin();
                        }
                        break;
                    }
                    // The back key makes the page alert its isSet value, which arrives here as
                    // "true" or "false": "true" calls the page's tglSetting and "false" closes
                    // this screen.
                    case "true":
                        webView.loadUrl("javascript:tglSetting()");
                        break;

                    case "false":
                        OneTapLoginViewActivity.this.finish();
                        break;

                    // Nothing is deleted until the positive button is pressed; cancel and back
                    // only close the dialog.
                    case "delete": {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(OneTapLoginViewActivity.this);
                        dialog.setTitle("確認");
                        dialog.setMessage("端末に保存されているログイン情報が削除されます。\nExample Corp.提供アプリでログインする際に再度IDおよびパスワードの入力が求められます。");
                        dialog.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The steps run in a chain: shared data is deleted, then userId is
                                // logged out, then OneTapLoginActivity starts without a token.
                                SharedDataDeleter deleter = new SharedDataDeleter(getApplicationContext());
                                deleter.delete(new SharedDataDeleteCallback() {
                                    @Override
                                    public void onDeleted() {
                                        Context context = getApplicationContext();
                                        // Success and failure both go on to startOneTapLogin, so
                                        // the screen moves on whatever the logout result is.
                                        loginManager.logout(
                                                context,
                                                userId,
                                                new LogoutCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        startOneTapLogin();
                                                    }

                                                    @Override
                                                    public void onFailure() {
                                                        startOneTapLogin();
                                                    }
                                                }
                                        );
                                    }
                                });
                            }
                        });
                        dialog.setNeutralButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // キャンセル可能に設定
                        dialog.setCancelable(true);
                        dialog.create().show();
                        break;
                    }
                }
                // Every message is confirmed so the page's alert call returns, and returning true
                // stops the WebView from showing its own alert dialog.
                result.confirm();
                return true;
            }
        }
        ChromeClient chromeClient = new ChromeClient();
        this.webView = (WebView) findViewById(R.id.webview_onetap_login_view);
        // If the layout has no such view, the activity closes and the page is never loaded.
        if (webView == null) {
            CybeVioLogger.error(TAG, "webView is null");
            finish();
            return;
        }
        WebViewSettings.configure(webView, true);

        // The cache is cleared each time, so nothing from earlier loads is reused.
        webView.clearCache(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setUserAgentString(WebViewSettings.getUserAgent(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // resumeTimers acts on the JavaScript timers of every WebView in the process, not only
        // this one.
        webView.resumeTimers();

        // With the asset folder as base URL, relative references in the template resolve against
        // the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * Hands the shared token and snonce to OneTapLoginActivity as the "token" and "snonce" extras,
     * then finishes so back does not return here.
     */
    private void startOneTapLoginWithToken(String token, String snonce) {
        Intent intent = new Intent(this, OneTapLoginActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("snonce", snonce);
        if (this.requestCode != null) {
            StatusBarColorKt.putStatusBarColor(intent, this.requestCode);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Same as startOneTapLoginWithToken but without token extras; used when no usable shared token
     * exists and after data deletion.
     */
    private void startOneTapLogin() {
        Intent intent = new Intent(this, OneTapLoginActivity.class);
        if (this.requestCode != null) {
            StatusBarColorKt.putStatusBarColor(intent, this.requestCode);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Three outcomes: no data or an empty token goes to startOneTapLogin; a token without a user
     * id does the same; otherwise the layout is set and the page is built.
     */
    @Override

    public void onSharedDataLoaded(SharedData data) {
        sendFinishMessage();

        if (data == null || TextUtils.isEmpty(data.getSharedIdToken())) {
            startOneTapLogin();
            return;
        }

        String token = data.getSharedIdToken();
        String snonce = data.getSnonce();
        // The user id and yid both come from the same shared id token, and only the user id is
        // checked for null.
        String userId = IdTokenStore.getUserId(data.getSharedIdToken());
        String yid = IdTokenStore.getYid(data.getSharedIdToken());

        if (userId == null) {
            startOneTapLogin();
            return;
        }

        CybeVioLogger.debug(TAG, "UserId is " + userId);

        // Set here, before the page loads, so that the alert handlers that use it can only run
        // after this point.
        loginManager = YJLoginManager.getInstance();
        setContentView(R.layout.appsso_webview_onetap_login_view);

        // Each line is appended with "\n" because readLine removes line endings; for example, the
        // lines "a" and "b" become "a\nb\n".
        InputStream stream = getResources().openRawResource(R.raw.appsso_login_onetap);
        StringBuilder bd = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String temp;

        try {
            while ((temp = br.readLine()) != null) {
                bd.append(temp);
                bd.append("\n");
            }

            html = bd.toString();

            // If reading fails, the error is only logged: setupWebView is not called and the
            // layout stays without a loaded page.
            stream.close();
            br.close();


            setupWebView(userId, yid, token, snonce);
        } catch (IOException e) {
            CybeVioLogger.error(TAG, "error=" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the activity stops the handler from keeping a reference to a destroyed
        // activity.
        super.onDestroy();

        //handlerからActivityを外す
        handler.attachActivity(null);
    }

    /**
     * When the WebView has no back history, the back key is passed to the page as alert(isSet) and
     * false is returned; in every other case the default handling runs.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {


        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView != null && !webView.canGoBack()) {
                    webView.loadUrl("javascript:alert(isSet)");
                    return false;
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here matches the resume call in onResume.
        handler.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts after onCreate has sent its start message, and the result arrives in
        // onSharedDataLoaded.
        SharedDataLoader loader = new SharedDataLoader(this.getApplicationContext());
        loader.load(this, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.requestCode != null) {
            // The color is applied again on each resume, not only once.
            StatusBarColorKt.setStatusBarColor2(this, this.requestCode);
        }

        //WebViewのタイマーを再開する
        if (webView != null) {
            webView.resumeTimers();
        }
        // The handler is attached and resumed on every resume, and detached in onDestroy.
        handler.attachActivity(this);
        handler.resume();
    }

}
