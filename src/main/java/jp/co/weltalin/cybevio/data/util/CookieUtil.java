/*
 * Reads, writes and expires WebView cookies for one fixed site URL through the process-wide
 * CookieManager. Every access goes through getCookieQuietly, which first makes sure a
 * CookieSyncManager exists and swallows any exception, so failures show up only as a null read or
 * a write that did not take effect. setYahooCookie writes or clears cookies and then flushes them.
 * updateYahooCookie compares stored cookie names with a new cookie string and expires the names
 * the new one lacks, and syncCookie chooses flush or the older sync manager by API level.
 */
package jp.co.weltalin.cybevio.data.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

public final class CookieUtil {

    /**
     * Private constructor; the class offers static methods only.
     */
    private CookieUtil() {
    }

    /**
     * Yahoo! JAPANのCookieを取得します。
     * @param context コンテキスト
     * @return Cookie
     */
    public static String getYahooCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Returns null when no cookie is stored or the read threw.
        return getCookieQuietly(context, cookieManager, "https://weltalin.co.jp");
    }

    /**
     * Yahoo! JAPANのCookieをセットします。
     * 引数のCookieがnullまたは空の場合は、既存のCookieを削除します。
     * yahoo.co.jp（ドメイン）の設定は上書きされます。
     * @param context コンテキスト
     * @param cookie Cookie
     */
    public static void setYahooCookie(Context context, String cookie) {

        CookieManager cookieManager = CookieManager.getInstance();

        // set cookie
        if (TextUtils.isEmpty(cookie)) {
            // Clearing expires only these four names, each written empty with an expiry in 1970;
            // other cookie names stay.
            String y = "Y=;domain=.weltalin.co.jp;expires=1 Jan 1970 00:00:00 GMT;";
            getCookieQuietly(context, cookieManager, "https://weltalin.co.jp", y);
            String t = "T=;domain=.weltalin.co.jp;expires=1 Jan 1970 00:00:00 GMT;";
            getCookieQuietly(context, cookieManager, "https://weltalin.co.jp", t);
            String ssl = "SSL=;domain=.weltalin.co.jp;expires=1 Jan 1970 00:00:00 GMT;";
            getCookieQuietly(context, cookieManager, "https://weltalin.co.jp", ssl);
            String ylf = "YLF=;domain=.weltalin.co.jp;expires=1 Jan 1970 00:00:00 GMT;";
            getCookieQuietly(context, cookieManager, "https://weltalin.co.jp", ylf);
        } else {
            // Pieces are set one at a time. A piece lacking the domain gets it appended, e.g.
            // "B=1" becomes "B=1;domain=.weltalin.co.jp".
            String[] cookies = cookie.split(";");
            for (String aCookie : cookies) {
                // 対象ドメインがない場合は対象ドメインを追加する
                String targetDomainForCookie = ";domain=.weltalin.co.jp";
                // A substring test, so a piece that already contains the domain text anywhere is
                // left unchanged.
                if (!aCookie.contains("domain=.weltalin.co.jp")) {
                    aCookie += targetDomainForCookie;
                }
                getCookieQuietly(context, cookieManager,
                                 "https://weltalin.co.jp", aCookie);
            }
        }
        // Flushes so the writes above are persisted and not held only in memory.
        CookieUtil.syncCookie(context);
    }

    /**
     * Yahoo! JAPANのCookieを必要に応じて削除または上書きします。
     * @param context コンテキスト
     * @param cookie サーバから取得した新しいCookie
     */
    public static void updateYahooCookie(Context context, String cookie) {
        // サーバの新Cookieが空の場合は、既存のCookieを削除する。
        if (TextUtils.isEmpty(cookie)) {
            // Execution continues after clearing; since parseCookieNames(null) is empty, every
            // name still stored is also expired below.
            setYahooCookie(context, null);
        }

        // 現在のCookie
        String lastCookie = getYahooCookie(context);

        // Example: stored "A=1; B=2" and new "B=3" give [A, B] minus [B], so only A is expired.
        List<String> deletedCookieNames = parseCookieNames(lastCookie);
        // 新しいCookieに含まれる名前は削除対象から外す
        deletedCookieNames.removeAll(parseCookieNames(cookie));

        // Unlike setYahooCookie, no syncCookie call follows, so these expirations are only
        // persisted when a caller syncs.
        if (!deletedCookieNames.isEmpty()) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookieName : deletedCookieNames) {
                String cookieValue = cookieName
                        + "=;domain=.weltalin.co.jp;expires=1 Jan 1970 00:00:00 GMT;";
                getCookieQuietly(context, cookieManager, "https://weltalin.co.jp",
                                 cookieValue);
            }
        }
    }

    /**
     * CookieSyncManagerを取得します。
     * @param context コンテキスト
     * @return CookieSyncManager
     */
    public static CookieSyncManager getCookieSyncManager(Context context) {
        CookieSyncManager cookieSyncManager;
        try {
            // getInstance throws IllegalStateException until createInstance has been called, which
            // the catch handles.
            cookieSyncManager = CookieSyncManager.getInstance();
        } catch (IllegalStateException e) {
            if (context != null) {
                cookieSyncManager = CookieSyncManager.createInstance(context);
            } else {
                // With no existing instance and a null context the method returns null, and
                // syncCookie then skips the sync.
                cookieSyncManager = null;
            }
        }
        return cookieSyncManager;
    }

    /**
     * SDKのバージョンによらずにCookieを同期します。
     * API 21以上ではCookieManager#flush()を呼び出します。
     * @param context コンテキスト
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void syncCookie(Context context) {
        // On API 21 and later CookieManager.flush persists cookies; older versions use
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = getCookieSyncManager(context);
            if (cookieSyncManager != null) {
                cookieSyncManager.sync();
            }
        }
    }

    /**
     * CookieからCookie値ではなく、Cookie名を抽出します。
     * @param cookie Cookie文字列 or null or empty
     * @return ArrayList(Cookie名の配列)
     */
    private static ArrayList<String> parseCookieNames(String cookie) {
        // Returns an empty mutable list for null or empty input, so the caller can call removeAll
        // on the result.
        ArrayList<String> cookieNameList = new ArrayList<>();
        if (!TextUtils.isEmpty(cookie)) {
            String[] cookieNamesAndValues = cookie.split(";");
            for (String cookieNameAndValue : cookieNamesAndValues) {
                // Only the text before the first '=' is kept, trimmed: "a=b=c" gives "a", and a
                // piece with no '=' gives the whole piece.
                String[] cookies = cookieNameAndValue.split("=");
                String cookieName = cookies[0].trim();
                cookieNameList.add(cookieName);
            }
        }
        return cookieNameList;
    }

    /**
     * CookieManager#getCookie()またはCookieManager#setCookie()を安全に行います。
     * @param context コンテキスト
     * @param cookieManager CookieManager
     * @param url URL
     * @param cookieToSet セットするCookie(nullの場合は取得)
     * @return Cookie(セット時はnull)
     */
    private static String getCookieQuietly(Context context, CookieManager cookieManager,
                                           String url, String cookieToSet) {
        // A null cookieToSet selects a read; any other value is written and the method returns
        // null.
        String result = null;
        try {
            // The returned manager is discarded; the call only makes sure an instance exists
            // before the cookie manager is used.
            getCookieSyncManager(context);
            if (cookieToSet == null) {
                result = cookieManager.getCookie(url);
            } else {
                cookieManager.setCookie(url, cookieToSet);
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * CookieManager#getCookie()を安全に行います。
     * @param context コンテキスト
     * @param cookieManager CookieManager
     * @param url URL
     * @return Cookie
     */
    private static String getCookieQuietly(Context context, CookieManager cookieManager,
                                           String url) {
        // Passing null selects the read branch of the four-argument overload.
        return getCookieQuietly(context, cookieManager, url, null);
    }
}
