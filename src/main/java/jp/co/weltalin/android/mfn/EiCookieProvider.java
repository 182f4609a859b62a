/*
 * Reads the EI cookie by invoking getEICookie through reflection, first on
 * CustomLogEICookieManager and then on CustomLogPvRequest. Each reader turns any failure into
 * null, and getEiCookie tries the second source only when the first gives nothing.
 */
package jp.co.weltalin.android.mfn;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import jp.co.weltalin.android.customlog.CustomLogEICookieManager;
import jp.co.weltalin.android.customlog.CustomLogPvRequest;

public class EiCookieProvider {
	/**
	 * Lets callers avoid null checks: a missing cookie becomes the empty string.
	 */
	public static String getEiCookieOrEmpty(Context context) {
		String eiCookie = getEiCookie(context);
		return (eiCookie != null) ? eiCookie : "";
	}

	public static String getEiCookie(Context context) {
		String c = readCustomLogCookie(context);
		// Falls back to the page-view request when the first result is null or empty.
		if (TextUtils.isEmpty(c))
			return readPvRequestCookie(context);
		else
			return c;
	}
	
	/**
	 * A Context-taking constructor and getEICookie are looked up and called by reflection.
	 * Catching Throwable means errors such as a missing class at runtime also end in null instead
	 * of propagating.
	 */
	public static String readCustomLogCookie(Context context) {
        String cookie;
        try {
        	@SuppressWarnings("rawtypes")
			Constructor constructor = CustomLogEICookieManager.class.getConstructor(Context.class);
        	Object manager = constructor.newInstance(new Object[] {context});
			Method method = CustomLogEICookieManager.class.getDeclaredMethod("getEICookie");
			cookie = (String)method.invoke(manager);
		} catch (Throwable throwable) {
			Log2.info("CustomLogEICookieManagerクラスが見つかりません。");
			cookie = null;
		}
        return cookie;
    }
	
	/**
	 * Same reflective lookup as readCustomLogCookie, against CustomLogPvRequest. Any failure also
	 * returns null.
	 */
	public static String readPvRequestCookie(Context context) {
        String cookie;
        try {
			@SuppressWarnings("rawtypes")
			Constructor constructor = CustomLogPvRequest.class.getConstructor(Context.class);
			Object manager = constructor.newInstance(new Object[]{context});
			Method method = CustomLogPvRequest.class.getDeclaredMethod("getEICookie");
			cookie = (String)method.invoke(manager);
		} catch (Throwable throwable) {
			Log2.info("CustomLogPvRequestクラスが見つかりません。");
			cookie = null;
		}
        return cookie;
    }
}
