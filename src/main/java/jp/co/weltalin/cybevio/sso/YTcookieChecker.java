/*
 * Reads the cookie string the WebView CookieManager holds for one fixed URL and reports whether a
 * non-blank cookie named "Y" or "T" is present. hasYcookieOrTcookie needs either name and
 * chkYTcookie needs both. Both follow the same path: sync or flush the cookie store, fetch the
 * string, reject a blank result, run parseCookies to get key/value rows, then scan the rows with
 * hasTcookie and hasYcookie.
 */
package jp.co.weltalin.cybevio.sso;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

public class YTcookieChecker {

	/**
	 * Column that holds the value in each parsed row. It is shared by parseCookies and both scans,
	 * and must stay 1 because each row has only two slots.
	 */
	private static int valueIndex = 1;

	private static String yahooUrl = "https://weltalin.co.jp";

	private static final String logTag = YTcookieChecker.class.getSimpleName();

	/**
	 * CookieManagerにYCookieかTCookieのどちらかがあるかをチェックする
	 */
	public static boolean hasYcookieOrTcookie(Context context) {

		// Cookieの同期
		try {
			// Before Lollipop, the CookieSyncManager instance must be created before getInstance
			// can sync. Any failure is only printed, and the lookup still runs.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			{
				CookieSyncManager.createInstance(context);
				CookieSyncManager.getInstance().sync();
			}else
			{
				CookieManager.getInstance().flush();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		// YahooドメインのCookie値を取得
		String cookies = CookieManager.getInstance().getCookie(yahooUrl);
		CybeVioLogger.debug(logTag, "cookies=" + cookies);

		// Cookie取得結果のNullチェック
		boolean isNull = true;
		// A null or whitespace-only string counts as having no cookies and returns false without
		// parsing.
		if (cookies != null && cookies.trim().length() != 0) {
			isNull = false;
		}

		// Cookieが存在しない場合
		if (isNull) {
			return false;
		} else {
			// cookieをパース
			String[][] cookieArray = parseCookies(cookies);
			// cookieからTCookieを取得
			boolean hasTcookie = hasTcookie(cookieArray);
			// cookieからYCookieを取得
			boolean hasYcookie = hasYcookie(cookieArray);
			// TCookieもしくはYCookieが存在する場合
			if (hasTcookie || hasYcookie) {
				return true;
			}
		}
		return false;
	}

	/**
    * CookieManagerにYCookieとTCookieの両方があるかをチェックする
    * @param context
    * @return boolean
    */
	@TargetApi(21)
   public static boolean chkYTcookie(Context context) {
       // Cookieの同期
       try {
			// Same sync-then-fetch step as hasYcookieOrTcookie.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			{
				CookieSyncManager.createInstance(context);
				CookieSyncManager.getInstance().sync();
			} else {
				CookieManager.getInstance().flush();
			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}

       // YahooドメインのCookie値を取得
       String cookies = CookieManager.getInstance().getCookie(yahooUrl);
       CybeVioLogger.debug(logTag, "cookies=" + cookies);

       // Cookie取得結果のNullチェック
       boolean isNull = true;
       if (cookies != null && cookies.trim().length() != 0) {
           isNull = false;
       }

       // Cookieが存在しない場合
       if (isNull) {
           return false;
       } else {
           // cookieをパース
           String[][] cookieArray = parseCookies(cookies);
           // cookieからTCookieを取得
           boolean hasTcookie = hasTcookie(cookieArray);
           // cookieからYCookieを取得
           boolean hasYcookie = hasYcookie(cookieArray);
           // TCookieとYCookieの両方が存在する場合
           if (hasTcookie && hasYcookie) {
               return true;
           }
       }
       return false;
   }

	/**
	 * Cookieのパース
	 */
	private static String[][] parseCookies(String allCookies) {
		// 配列は、 keyname, value で構成されるため、「2」に固定
		String[][] cookieList = new String[allCookies.split("[; ]+").length][2];
		// Splits on runs of ';' and spaces, so "Y=a; T=b" gives "Y=a" and "T=b", one row each.
		int i = 0;
		for (String cookie : allCookies.split("[; ]+")) {
			// cookieがkey-value構造になっているかを確認
			if (cookie.indexOf("=") != -1) {
				// The key is the text before the first '=', and the value is everything after it,
				// so "T=a=b" gives T and "a=b".
				cookieList[i][0] = cookie.split("=")[0];	// key
				cookieList[i][valueIndex] = cookie.split("=", 2)[1];	// value
			}
			// Entries without '=' keep null slots, but i still advances so each row matches its
			// token.
			i++;
		}
		return cookieList;
	}

	/**
	 * TCookieの確認
	 */
	private static boolean hasTcookie(String[][] cookieArray) {
		for (String[] cookie : cookieArray) {
			// A row counts only if both its key and its value are non-blank, so "T=" gives value
			// "" and is ignored.
			if (cookie[0] != null && cookie[0].trim().length() != 0) {
				if (cookie[valueIndex] != null && cookie[valueIndex].trim().length() != 0) {
					if (cookie[0].trim().equals("T")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * YCookieの確認
	 */
	private static boolean hasYcookie(String[][] cookieArray) {
		for (String[] cookie : cookieArray) {
			if (cookie[0] != null && cookie[0].trim().length() != 0) {
				if (cookie[valueIndex] != null && cookie[valueIndex].trim().length() != 0) {
					if (cookie[0].trim().equals("Y")) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
