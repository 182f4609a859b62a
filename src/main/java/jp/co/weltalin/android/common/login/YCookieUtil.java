/*
 * Reads and inspects the WebView cookie store for one fixed domain, and loads a native helper when
 * the class initializes. getCookieString returns the raw cookie header, the has* checks split that
 * header on ';' and look for particular entries, and isLoginUrl checks only a URL's host.
 */
package jp.co.weltalin.android.common.login;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Yahoo! Cookieユーティリティメソッドクラス
 */
public class YCookieUtil {

    static {
        // If the native library cannot be loaded, this throws UnsatisfiedLinkError and the class
        // fails to initialize, leaving none of its methods usable.
        System.loadLibrary("ycookieutil");
    }

    native static public String getYid(String cookie);

    /**
     * 「Yahoo!」ドメインのCookie取得
     * @param context コンテキスト
     * @return Cookie文字列
     */
    static public String getCookieString(Context context) {
        // The sync manager is created before CookieManager is used, as older Android releases
        // require. A missing cookie yields "" so callers can split the result without a null
        // check.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String rc = cookieManager.getCookie("weltalin.co.jp");
        if(rc == null) rc = "";

        return rc;
    }

    /**
     * Yahoo! Cookie にnp=1が含まれているかを判定する
     * @return boolean true...np=1が含まれている。
     */
    public static boolean hasNpFlag() {
        boolean result = false;
        CookieManager cm = CookieManager.getInstance();
        String cookies = cm.getCookie("weltalin.co.jp");
        if(cookies != null) {
            // Example: "A=1; Y=v=1&np=1" finds the Y entry, splits its value on '&' and matches
            // np=1; "np=10" does not match, because the value must equal "1".
            for(String s: cookies.split(";")) {
                s = s.trim();
                if(s.startsWith("Y=")) {
                    // np=1がKEY-VALUE内にあるか
                    for(String kv: s.substring("Y=".length()).split("&")) {
                        kv = kv.trim();
                        if(kv.startsWith("np=") && "1".equals(kv.substring("np=".length()))){
                            return true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * CookieにY及びTが含まれているかを判定する
     * @return boolean true...Y及びTが含まれている。
     */
    public static boolean hasYAndTCookies(Context context) {
        // Prefixes are matched after trimming, so "Y=a; T=b" gives true, while "Y=a" alone or an
        // empty store gives false.
        boolean result = true;
        String[] cookieElement = YCookieUtil.getCookieString(context).split(";");
        boolean hasY = false;
        boolean hasT = false;
        for(String s: cookieElement) {
            s = s.trim();
            if(s.startsWith("Y=")) {
                hasY = true;
            } else if(s.startsWith("T=")) {
                hasT = true;
            }
        }
        result = hasY && hasT;
        return result;
    }

    /**
     * ログイン関連ホストのURLかを判定する
     * @param urlStr URL
     * @return true...ログインURLである
     */
    static public boolean isLoginUrl(String urlStr) {
        boolean result = false;
        URL url = null;
        // A malformed URL leaves url null and the result false. The host must equal one of the two
        // names exactly, so other subdomains do not match.
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {

        }
        String host = null;
        if (url != null) {
            host = url.getHost();
            if ("login.weltalin.co.jp".equals(host) || "account.edit.weltalin.co.jp".equals(host)) {
                result = true;
            }
        }

        return result;
    }

}
