/*
 * Static checks of connectivity and of the app's debuggable build flag; neither keeps any state.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通信状態とアプリのデバッグ可否を調べるユーティリティです。
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 接続済みのネットワークがあるかどうかを返します。context が null の場合は false です。
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline, like no active network or one not
        // connected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * アプリが debuggable でビルドされているかどうかを返します。
     */
    public static boolean isDebuggable(Context context) {
        // Tests the single FLAG_DEBUGGABLE bit; any other flags set in the mask do not affect the
        // result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
