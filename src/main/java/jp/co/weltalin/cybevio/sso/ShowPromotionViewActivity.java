/*
 * Shows a promotion page built by PromotionHtmlLoader from the intent extras and handles two alert
 * messages from it: "login" starts the promotion login activity and "skip" closes the screen.
 * onCreate sets the layout, reads the status bar color, sends a view event, sets the light status
 * bar flag from CustomizeViewInfo, then loads the HTML and sets up the WebView. Each choice sends
 * a click event, and the time the page was shown is saved in LoginDataStore. loginStarted makes
 * only the first of the two alerts take effect.
 */
package jp.co.weltalin.cybevio.sso;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt;
import jp.co.weltalin.cybevio.sdk.R;

import analytics.EventBatch;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import app.login.sdk.LoginDataStore;
import util.PromotionHtmlLoader;
import app.androidutil.StatusBarColorKt;
import webview.WebViewSettings;

/**
 * アプリ内プロモーション画面をWebViewで表示し、JavaScriptのalertでイベントを受け取るActivity
 */
public class ShowPromotionViewActivity extends AppCompatActivity {

    private final static String TAG = "ShowPromotionViewActivity";
    private WebView webView;
    /**
     * Assigned in onCreate before sendUltView, which uses it right away.
     */
    private YJLoginManager loginManager;
    /**
     * Shared by "login" and "skip", so after either one, a second alert does nothing.
     */
    private boolean loginStarted = false;

    private String html;

    /**
     * Sends nothing when there is no notification; the "0" argument is passed through as given.
     */
    private void sendUltLog(String pageUrl, String linkName) {
        if (loginManager.getNotification() != null) {
            loginManager.getNotification().sendClickEvent(pageUrl, linkName, "0");
        }
    }

    /**
     * Declares two groups, "nav" with "skip" and "contents" with "login", matching the pairs that
     * sendUltLog later sends for each click.
     */
    private void sendUltView() {
        if (loginManager.getNotification() == null) {
            return;
        }

        // The page parameters record whether the user is already logged in.
        HashMap<String, String> pageParams = CybeVioUlt.createParams("promotion", YJLoginManager.isLoggedIn(this));

        List<EventBatch> eventGroups = new ArrayList<>();

        EventBatch skipBtn = new EventBatch("nav");
        skipBtn.addEvent("skip", "0");

        EventBatch loginBtn = new EventBatch("contents");
        loginBtn.addEvent("login", "0");

        eventGroups.add(skipBtn);
        eventGroups.add(loginBtn);

        loginManager.getNotification().sendLinkEvent(pageParams, eventGroups);
    }

    private void startLoginActivity() {
        // アプリ内プロモーション機能ログイン
        YJLoginManager manager = YJLoginManager.getInstance();
        final Integer reqCode = this.requestCode;
        // The request code form of the intent is used only when a status bar color was read in
        // onCreate.
        final Intent intent = (reqCode == null)
            ? manager.createPromotionLoginIntent(this)
            : manager.createPromotionLoginIntentWithParam(this, reqCode);
        startActivity(intent);
        // Finishing right after the start keeps the promotion screen from staying behind the login
        // screen.
        finishActivity();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebViewClient client = new WebViewClient();
        class ChromeClient extends WebChromeClient {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                CybeVioLogger.debug(TAG, "onJsAlert:" + message);

                // Any other message is ignored but still confirmed below.
                if (message.equals("login")) {
                    if(!loginStarted) {
                        loginStarted = true;
                        sendUltLog("contents", "login");
                        startLoginActivity();
                    }
                }else if(message.equals("skip")) {
                    if(!loginStarted) {
                        loginStarted = true;
                        sendUltLog("nav", "skip");
                        finishActivity();
                    }
                }
                result.confirm();
                return true;
            }
        }
        ChromeClient chromeClient = new ChromeClient();
        // The layout was set in onCreate, so this lookup is valid here.
        webView = (WebView) findViewById(R.id.webview_show_promotion_view);
        // On this early return the display time below is not saved.
        if(webView == null) {
            CybeVioLogger.error(TAG, "webView is null");
            finish();
            return;
        }
        WebViewSettings.configure(webView, true);
        webView.clearCache(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setUserAgentString(WebViewSettings.getUserAgent(this));

        webView.resumeTimers();
        webView.getSettings().setJavaScriptEnabled(true);
        // The asset folder base lets relative references in the loaded HTML resolve against app
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        // 表示したことを表示時間で記録する
        LoginDataStore loginDataStore = new LoginDataStore(getApplicationContext());
        // The time is stored as a millisecond count in string form.
        String currentTime = String.valueOf(System.currentTimeMillis());
        CybeVioLogger.debug(TAG, "currentTime : " + currentTime);
        loginDataStore.setPromotionDialogTime(currentTime
        );
    }

    private void finishActivity() {
        this.finish();
    }

    /**
     * Stays null when the intent carries no status bar color; that choice decides which intent
     * startLoginActivity builds.
     */
    private Integer requestCode = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appsso_webview_show_promotion_view);
        this.requestCode = StatusBarColorKt.getStatusBarColor(this.getIntent());
        loginManager = YJLoginManager.getInstance();
        sendUltView();

        // アプリ内プロモーション機能のログイン
        CybeVioLogger.info(TAG, "Request promotion login.");

        Bundle extras = this.getIntent().getExtras();
        // When no customViewInfo is given, a default CustomizeViewInfo is used.
        CustomizeViewInfo customViewInfo = (CustomizeViewInfo) extras.
                getSerializable("customViewInfo");

        if(customViewInfo == null){
            customViewInfo = new CustomizeViewInfo();
            CybeVioLogger.info(TAG, "Uncustomized view.");
        }

        // Only the light status bar bit changes: OR sets it and AND with its complement clears it,
        // so with flag 0 and visible true, only that bit is set.
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        if(customViewInfo.isVisible()) {
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }else {
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);

        try {
            // If loading fails, the activity finishes without showing a page.
            html = PromotionHtmlLoader.load(getApplicationContext(), extras);
            setupWebView();
        }catch (IOException ioe){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The status bar color is applied again on each resume.
        if (this.requestCode != null) {
            StatusBarColorKt.setStatusBarColor2(this, this.requestCode);
        }

        //WebViewのタイマーを再開する
        if(webView != null) {
            webView.resumeTimers();
        }
    }
}
