/*
 * Browser screen that ties a LoginSession to the activity lifecycle and re-syncs login state after
 * a logout page loads. onCreate flushes cookies, builds the session from the APPID extra and
 * registers the activity as its listener. onResume and onPause forward to the session, and
 * onDestroy unregisters it. Most listener callbacks do nothing: onRefresh resumes the session, and
 * onPageFinished syncs cookies and session state when the finished URL is a logout URL.
 */
package jp.co.weltalin.android.common.login;

import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.weltalin.android.common.YBrowserActivity;

import org.apache.http.Header;

/**
 * ブラウザにてYahoo!ログインAPIを呼び出すActivity
 *
 */
public class YLoginBrowserActivity extends YBrowserActivity implements LoginListener {

    protected LoginSession loginSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cookies are flushed before the base class builds its view. The intent must carry extras;
        // a missing APPID reaches LoginSession as null.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        super.onCreate(savedInstanceState);

        // ログインセッションの初期化
        String appId = this.getIntent().getExtras().getString("APPID");
        loginSession = new LoginSession(this, appId, "", 0);
        loginSession.addListener(this);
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
        // LoginSessionクリーンアップ
        loginSession.removeListener(this);
        // The session exists only from onCreate to onDestroy; subclasses use loginSession directly
        // and rely on that window.
        loginSession = null;
    }

    @Override
    public void onLoginSuccess() {
        // 何もしない
    }

    @Override
    public void onLoginError(String message) {
        // 何もしない
    }

    @Override
    public void onLoginCancel() {
        // 何もしない
    }

    @Override
    public void onLogout() {
        // 何もしない
    }

    @Override
    public void onRefresh() {
        loginSession.resume();
    }

    @Override
    public void onSessionStart() {
        // 何もしない
    }

    @Override
    public void onSessionStop() {
        // 何もしない
    }

    @Override
    public void onRelease() {
        // 何もしない
    }

    @Override
    public void onResponse(HttpRequestInfo request, byte[] body, Header[] headers, int status,
            String message, Object tag) {
        // 何もしない
    }

    @Override
    public void onCallback(String accessToken, boolean dialog, String[] channels,
            Object[] msg) {
        // 何もしない
    }

    @Override
    public void onSuccess(byte[] body, Header[] headers, int status, String message, Object tag) {
        // 何もしない
    }

    @Override
    public void onFailure(byte[] body, Header[] headers, int status, String message, Object tag) {
        // 何もしない
    }

    @Override
    public void onComplete(byte[] body, Header[] headers, int status, boolean flag, String message,
            Object tag) {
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

    @Override
    protected void onPageFinished(WebView view, String url) {
        if (isLogoutUrl(url)) {
            // Cookies are flushed first, so syncLoginState reads the store as the logout page left
            // it.
            CookieSyncManager.getInstance().sync();

            // LoginSession側とcookieの同期
            loginSession.syncLoginState();
        }
    }

    /**
     * 引数のURLがログアウトURLに一致するか
     *
     * @param urlStr URL
     * @return true...ログアウトURLである
     */
    static public boolean isLogoutUrl(String urlStr) {
        boolean result = false;
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {

        }
        String host = null;
        String path = null;
        String query = null;
        if (url != null) {
            host = url.getHost();
            path = url.getPath();
            // A URL matches only when the host and path are exact and one query parameter is
            // exactly logout=1. The URL from YLogoutDialogWebActivity.buildLogoutUrl, such as
            // ".../config/login?.src=android&logout=1&app_=123", matches; "logout=10" or a
            // malformed URL returns false.
            if ("login.weltalin.co.jp".equals(host) && "/config/login".equals(path)) {
                query = url.getQuery();
                if (query != null) {
                    String[] params = query.split("&");
                    for (String s : params) {
                        if ("logout=1".equals(s)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }
}
