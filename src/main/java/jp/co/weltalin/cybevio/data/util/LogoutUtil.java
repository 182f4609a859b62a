/*
 * Logs out by sending a request to a fixed login server endpoint that carries this app's client
 * id. It then records the logout time and reconciles WebView cookies with any Set-Cookie header
 * the server returned. The network I/O blocks the calling thread, and all exceptions are
 * swallowed.
 */
package jp.co.weltalin.cybevio.data.util;

import android.content.Context;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sso.AppLoginDataStorage;

public final class LogoutUtil {

    private LogoutUtil() {
    }

    /**
     * 部分ログアウトします。
     * 同期処理のため、スレッドで呼び出してください。
     * ログアウト後は、CookieUtilでCookieを同期する必要があります。
     * @param context コンテキスト
     */
    public static void logout(Context context) {
        HttpURLConnection urlConnection = null;
        // Stays null unless the response is 200, and null makes updateYahooCookie expire every
        // stored cookie.
        String cookie = null;
        AppLoginDataStorage appLoginDataStorage;
        try {
            Uri uri = Uri.parse("https://login.weltalin.co.jp/");

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme());
            builder.authority(uri.getAuthority());
            builder.path("config/login");
            builder.appendQueryParameter(".src", "cybevio");
            builder.appendQueryParameter("ckey",
                                         YJLoginManager.getInstance().getClientId());
            builder.appendQueryParameter("logout", "1");
            builder.appendQueryParameter(".direct", "1");
            builder.appendQueryParameter(".done",
                                         "https://yjapp.auth.login.weltalin.co.jp/cybevio/v1/logout_complete");

            // The built URI keeps only the scheme and authority of the parsed base URI, with the
            // path and query replaced.
            String auther_url = builder.build().toString();

            URL url = new URL(auther_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // getResponseCode sends the request with HttpURLConnection's default GET method.
            int responseCode = urlConnection.getResponseCode();

            if (responseCode == 200) {
                // getHeaderField returns only the last Set-Cookie header when the server sends
                // several.
                cookie = urlConnection.getHeaderField("Set-Cookie");
            }

            appLoginDataStorage = new AppLoginDataStorage(context);
            // The time is saved whenever the request completes without an exception, whatever the
            // status code, as milliseconds since the epoch in decimal.
            appLoginDataStorage.saveLastLogoutTime(String.valueOf(System.currentTimeMillis()));

        } catch (Exception e) {
            // ignore
        } finally {
            // Runs even after an exception, so cookies are reconciled whether or not the request
            // succeeded; no flush happens here.
            CookieUtil.updateYahooCookie(context, cookie);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
