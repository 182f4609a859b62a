/*
 * Shows a choice between the deep-link user and the app's current user as locally built HTML in a
 * WebView, and returns that choice as the activity result. The page signals a choice with a
 * JavaScript alert of "login_src" or "login_dst". The first such alert finishes the activity with
 * RESULT_OK, plus the chosen alias and yid copied from the launch extras. A failure to build the
 * HTML finishes it with RESULT_CANCELED and an empty bundle.
 */
package jp.co.weltalin.cybevio.sso.deeplink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sso.CustomizeViewInfo;

import app.androidutil.SelectViewHtmlBuilder;
import app.androidutil.StatusBarColorKt;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import webview.WebViewSettings;

public class ShowUserSelectViewActivity extends AppCompatActivity {

    private static final String TAG = ShowUserSelectViewActivity.class.getSimpleName();

    private WebView webView;

    /**
     * Guards against a second alert after a choice, so the result is set and finish is called only
     * once.
     */
    private boolean selectionHandled = false;

    private Integer sourceId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceId = StatusBarColorKt.getStatusBarColor(getIntent());

        //プロモーションViewはportrait固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.appsso_webview_show_promotion_view);

        Bundle extras = getIntent().getExtras();
        // A missing CustomizeViewInfo falls back to a default instance, so the status bar logic
        // below always has a value.
        CustomizeViewInfo viewInfo = (CustomizeViewInfo) extras.getSerializable("customViewInfo");
        if(viewInfo == null) {
            CybeVioLogger.info(TAG, "Uncustomized view.");
            viewInfo = new CustomizeViewInfo();
        }
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // The light status bar flag is set when the view info is visible and cleared otherwise.
        // The decor view's other flags are kept.
        if(viewInfo.isVisible()) {
            systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility = systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        try {
            // On IOException the caller gets RESULT_CANCELED with an empty bundle, which
            // DeepLinkLoginActivity treats as a failed selection.
            loadHtml(SelectViewHtmlBuilder.build(this.getApplicationContext(), extras));
        } catch (IOException e) {
            // file read error
            setResultAndFinish(Activity.RESULT_CANCELED, new Bundle());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadHtml(String selectViewHtml) {
        // WebViewClientの設定
        WebViewClient mWebViewClient = new WebViewClient();

        webView = (WebView) findViewById(R.id.webview_show_promotion_view);
        // If the layout has no WebView, the activity finishes without setting a result.
        if (webView == null) {
            CybeVioLogger.warn(TAG, "webView is null");
            finish();
            return;
        }

        WebViewSettings.configure(webView, true);

        // WebView設定
        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CybeVioLogger.debug(TAG, "onJsAlert:" + message);

                if(message.equals("login_src")) {
                    if (!selectionHandled) {
                        selectionHandled = true;
                        finishWithSrc();
                    }
                } else if(message.equals("login_dst")) {
                    if (!selectionHandled) {
                        selectionHandled = true;
                        finishWithDst();
                    }
                }

                // Every alert is confirmed, including unrecognised messages, so the page's alert
                // call returns instead of waiting.
                result.confirm();

                return true;
            }
        });

        //ユーザーエージェント変更
        webView.getSettings().setUserAgentString(WebViewSettings.getUserAgent(this));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page to raise the login_src and login_dst alerts.
        webSettings.setJavaScriptEnabled(true);

        // WebView timers are shared by every WebView in the process, so they are resumed here and
        // in onResume in case another screen paused them.
        webView.resumeTimers();
        // The assets base URL lets relative references in the built HTML resolve to files under
        // the app's assets folder.
        webView.loadDataWithBaseURL( "file:///android_asset/", selectViewHtml, "text/html", "utf-8", null);
    }

    private void finishWithSrc() {
        finishWithSelection("src_alias", "alias_src", "yid_src");
    }

    private void finishWithDst() {
        finishWithSelection("dst_alias", "alias_dst", "yid_dst");
    }

    private void setResultAndFinish(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * For example, finishWithDst returns id "dst_alias" plus the launch extras alias_dst and
     * yid_dst. With a null intent, only id is returned.
     */
    private void finishWithSelection(String selectedStatus, String aliasKey, String yidKey) {
        Bundle bundle = new Bundle();
        bundle.putString("id", selectedStatus);
        Intent intent = getIntent();
        if (intent != null) {
            bundle.putString(aliasKey, intent.getStringExtra(aliasKey));
            bundle.putString(yidKey, intent.getStringExtra(yidKey));
        }

        setResultAndFinish(Activity.RESULT_OK, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the forwarded status bar color each time the screen resumes.
        if (sourceId != null) {
            StatusBarColorKt.setStatusBarColor2(this, sourceId);
        }

        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
