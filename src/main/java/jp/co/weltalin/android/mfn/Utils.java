/*
 * Helpers for listener delivery, device and app version lookups, and alias detection.
 */
package jp.co.weltalin.android.mfn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

final class Utils {

    /**
     * A null listener is ignored; when MFN.getChangeThreadFlg() is true the listener runs on the
     * current thread, otherwise on the main thread, and it always gets a fresh copy of the ID
     * list.
     */
    static void notifyListener(final ExperimentListener listener, final List<String> experimentIds) {
        if (listener == null) {
            return;
        }

        if (MFN.getChangeThreadFlg()) {
            listener.onComplete(new ArrayList<>(experimentIds));
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new ArrayList<>(experimentIds));
            }
        });
    }

    static String getDeviceId(Context context) {
        if(context == null) {
            return "";
        }
        return EiCookieProvider.getEiCookieOrEmpty(context);
    }

    /**
     * Returns versionName, or an empty string if the package is not found; context must not be
     * null.
     */
    static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String appVersion;
        try {
            appVersion = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        return appVersion;
    }

    /**
     * IDs starting with als_ are aliases; id must not be null.
     */
    static boolean isAlsExperiment(String id) {
        return id.startsWith("als_");
    }
}
