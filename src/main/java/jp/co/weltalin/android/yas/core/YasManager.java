package jp.co.weltalin.android.yas.core;

import android.content.Context;

/**
 * Process-wide state of the log sender that needs the app: the advertising id and its opt-out,
 * fetched once in the background after init (the lookup may not run on the main thread).
 */
final class YasManager {

    private static final YasManager INSTANCE = new YasManager();

    private volatile AdvertisingIdHelper.AdvertisingInfo advertisingInfo;
    private boolean initialized;

    private YasManager() {
    }

    static YasManager getInstance() {
        return INSTANCE;
    }

    synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                advertisingInfo = AdvertisingIdHelper.fetchAdvertisingInfo(appContext);
            }
        }, "yas-advertising-id").start();
    }

    /** The fetched advertising info, or null while the lookup has not finished. */
    AdvertisingIdHelper.AdvertisingInfo getAdvertisingInfo() {
        return advertisingInfo;
    }
}
