/*
 * Bound service that lets another app read this app's stored DUID and timestamp, or offer one to
 * store, through a ShareContract callback returned from onBind. Both operations first call
 * verifyCaller, which passes only when the calling uid's first package has the same signature as
 * this app. getDuidInfo returns "" and "0" unless the caller passes and the stored DUID is valid.
 * saveDuid writes through DuidStore's preferences only when the offered DUID is older than the
 * stored one.
 */
package jp.co.weltalin.android.yssens;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import internal.DuidStore;
import internal.ShareContract;
import internal.YSSensUtil;

public class YSSensDataShareService extends Service {
    private final ShareContract.Callback shareStub = new ShareContract.Callback() {
        @Override
        public final Map<String, String> getDuidInfo() {
            YSSensDataShareService service = YSSensDataShareService.this;
            Context context = YSSensDataShareService.this.getApplicationContext();
            // These defaults are returned when the caller fails verification or the stored DUID is
            // invalid.
            Map<String, String> duidInfo = new HashMap<>();
            duidInfo.put("yssens_duid", "");
            duidInfo.put("yssens_duid_timestamp", "0");
            if (service.verifyCaller(context)) {
                DuidStore duidStore = new DuidStore(context);
                String yssensDuid;
                if (duidStore.prefs == null) {
                    yssensDuid = "";
                } else {
                    yssensDuid = duidStore.prefs.getString("yssens_duid", "");
                }
                long yssensDuidTimestamp = duidStore.prefs == null ? 0L : duidStore.prefs.getLong("yssens_duid_timestamp", 0L);
                // The timestamp is only exposed together with a valid DUID, so an invalid id never
                // leaks its timestamp.
                if (YSSensUtil.isValidDuid(yssensDuid)) {
                    duidInfo.put("yssens_duid", yssensDuid);
                    duidInfo.put("yssens_duid_timestamp", String.valueOf(yssensDuidTimestamp));
                }
            }
            return duidInfo;
        }

        @Override
        public final boolean saveDuid(String yssensDuid, long yssensDuidTimestamp) {
            Context context = YSSensDataShareService.this.getApplicationContext();
            if (!YSSensDataShareService.this.verifyCaller(context)) {
                return false;
            }
            DuidStore duidStore = new DuidStore(context);
            // A stored timestamp of 0 means nothing is stored, which lets any non-zero incoming
            // timestamp through.
            long storeTimestamp = duidStore.prefs == null ? 0L : duidStore.prefs.getLong("yssens_duid_timestamp", 0L);
            // Only an older DUID replaces the stored one.
            if (yssensDuid == null || yssensDuid.equals("") || yssensDuidTimestamp == 0 || ((storeTimestamp != 0 && yssensDuidTimestamp >= storeTimestamp) || duidStore.prefs == null)) {
                return false;
            }
            // Example: with 1000 stored, an offer at 900 is written, while 1000 or 1200 returns
            // false.
            SharedPreferences.Editor editor = duidStore.prefs.edit();
            editor.putString("yssens_duid", yssensDuid);
            editor.putLong("yssens_duid_timestamp", yssensDuidTimestamp);
            // commit writes synchronously and its success is what the caller receives.
            return editor.commit();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client binding to the service gets this same callback instance.
        return this.shareStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public final boolean verifyCaller(Context context) {
        // Binder.getCallingUid reports the remote caller only during a binder call. A shared uid
        // can map to several packages, and only the first one is checked.
        String[] packages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages == null || packages.length == 0) {
            return false;
        }
        return YSSensUtil.isSameSignature(context, packages[0], context.getPackageName());
    }
}
