/*
 * Android service that schedules the next new-mail check through AlarmManager and keeps its timing
 * in static fields that the static helpers share. onCreate loads the interval and the last check
 * time from AppPrefs and registers a push callback. Each start computes the next check time and
 * sets an alarm that broadcasts CHECK_NEW_MAIL to YMailBroadcastReceiver, and onDestroy cancels
 * that alarm and removes the callback. saveInterval and refreshLastCheck write preferences and
 * then reload the cached statics.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import jp.co.weltalin.android.common.TimeProvider;
import jp.co.weltalin.android.ymail.nativeapp.AppPrefs;
import jp.co.weltalin.android.ymail.nativeapp.push.PushRegistry;
import jp.co.weltalin.android.ymail.nativeapp.util.AlarmUtil;
import jp.co.weltalin.android.ymail.receiver.YMailBroadcastReceiver;

public class YMailNotificationService extends Service {
    /**
     * These fields are static so the static helpers see the values loaded by onCreate; before
     * onCreate runs, they hold null or 0.
     */
    private static AppPrefs settings;
    private static int intervalMinutes;
    private static long lastCheckTime;
    private static long nextCheckTime;

    /**
     * Compares the scheduled gap with (intervalMinutes - 30) * 1000 ms; for example, interval 900
     * gives a threshold of 870000 ms. Math.abs makes the order of the two times irrelevant.
     */
    public static boolean isCheckDue() {
        return Math.abs(nextCheckTime - lastCheckTime) > (intervalMinutes - 30) * 1000;
    }

    public static void registerPush(Context context) {
        // Passes the application context, which outlives whichever context the caller holds.
        PushRegistry.getInstance().register(context.getApplicationContext(), AlarmUtil.getPushToken(context));
    }

    /**
     * The interval is read back after writing, so the cache holds whatever AppPrefs stored rather
     * than the raw argument.
     */
    public static void saveInterval(int interval, AppPrefs prefs) {
        prefs.setCheckInterval(interval);
        intervalMinutes = prefs.getCheckInterval();
    }

    /**
     * The time recorded by AppPrefs is reloaded here, keeping the static cache equal to storage.
     */
    public static void refreshLastCheck(AppPrefs prefs) {
        prefs.updateLastCheckTime();
        lastCheckTime = prefs.getLastCheckTime();
    }

    @Override
    public IBinder onBind(Intent bindIntent) {
        // Binding is not offered, so only start calls drive this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初期化
        settings = new AppPrefs(getApplicationContext());

        // 基準値読み込み
        intervalMinutes = settings.getCheckInterval();
        lastCheckTime = settings.getLastCheckTime();

        // A stored value equal to the default means no check was ever recorded, so elapsed time is
        // measured from service creation instead.
        if (lastCheckTime == AppPrefs.getDefaultLastCheckTime()) {
            lastCheckTime = TimeProvider.getInstance().currentTimeMillis();
        }

        // コールバック登録
        PushRegistry.getInstance().addCallback(getClass().getName(), new PushCallback(YMailNotificationService.this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel works because createAlarmIntent rebuilds an equal PendingIntent to the one passed
        // to setAlarm.
        cancelAlarm();

        // コールバック解除
        PushRegistry.getInstance().removeCallback(getClass().getName());
    }

    @Override
    public void onStart(Intent startIntent, int startId) {
        super.onStart(startIntent, startId);

        // Each start recomputes nextCheckTime and sets the alarm again with the same
        // PendingIntent.
        scheduleAlarm();
    }

    private void cancelAlarm() {
        final Context context = getApplicationContext();
        final PendingIntent pending = createAlarmIntent(context);

        // アラームを破棄する
        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pending);
    }

    private PendingIntent createAlarmIntent(Context context) {
        // アラーム用のブロードキャスト用Intentを生成
        final Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction("jp.co.weltalin.android.ymail.action.CHECK_NEW_MAIL");

        // The fixed action and request code 0 make every call yield a matching PendingIntent,
        // which cancelAlarm relies on.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void scheduleAlarm() {
        // With intervalMinutes 900 the step is 840000 ms. If at least that much has passed since
        // lastCheckTime, the check goes one minute from now. If the clock is behind lastCheckTime,
        // lastCheckTime resets to now and the check goes 840000 ms later. Otherwise it goes 840000
        // ms after lastCheckTime.
        final Context context = getApplicationContext();

        // 最終確認時刻から指定間隔経過している場合
        if (TimeProvider.getInstance().currentTimeMillis() - lastCheckTime >= (intervalMinutes - 60) * 1000) {
            // 現在時刻から1分後に設定
            nextCheckTime = TimeProvider.getInstance().currentTimeMillis() + 60 * 1000;
        } else if (TimeProvider.getInstance().currentTimeMillis() < lastCheckTime) {
            // システム時刻が最終確認時刻より過去の場合、現在時刻を最終確認時刻として補正
            lastCheckTime = TimeProvider.getInstance().currentTimeMillis();
            // 最終確認時刻から指定間隔後に設定
            nextCheckTime = lastCheckTime + (intervalMinutes - 60) * 1000;
        } else {
            // 最終確認時刻から指定間隔後に設定
            nextCheckTime = lastCheckTime + (intervalMinutes - 60) * 1000;
        }

        // With interval 900, the overdue branch gives a gap of at least 900000 ms, above the
        // 870000 ms threshold, so isShort is true unless wakeups are suppressed; the other
        // branches give 840000 ms and false.
        final boolean isShort = isCheckDue() && !settings.isWakeupSuppressed();
        final PendingIntent pending = createAlarmIntent(context);
        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // isShort chooses alarm type 0 over 1 when calling AlarmUtil.setAlarm.
        AlarmUtil.setAlarm(manager, isShort ? 0 : 1, nextCheckTime, pending);
    }
}
