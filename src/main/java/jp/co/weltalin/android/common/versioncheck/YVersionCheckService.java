/*
 * Downloads an update XML on a repeating timer and turns the resulting version data into
 * broadcasts that lead to the update dialog. Every start intent goes through handleIntent. The
 * "showupdatedialog" action asks VersionManager for data and broadcasts it along with the caller's
 * extras, and "forcedownload" starts one download at once. Any other action counts as
 * configuration: it sets the URL, interval, timeout and VersionManager options, then reschedules
 * the timer. The static sTimer and versionManager are shared across service instances, and
 * startUpdateDialogWithOptions takes a null sTimer as the sign that configuration must be re-sent
 * from saved VersionCheckSettings. After a download, notifyDownloadCompleted resets the
 * dialog-shown flag and broadcasts the result.
 */
package jp.co.weltalin.android.common.versioncheck;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.Date;
import java.util.Timer;

import jp.co.weltalin.android.common.HttpTask;
import jp.co.weltalin.android.common.Logger;
import jp.co.weltalin.android.common.NetworkUtils;

/**
 * YVersionCheckService
 * アップデート情報のダウンロードとバージョンチェックを行うサービスです。<br />
 * <br />
 * <h3>最小の追加タグ</h3>
 * <pre>{@code
 *    &ltservice android:name="jp.co.weltalin.android.common.versioncheck.YVersionCheckService" /&gt}</pre>
 * @see jp.co.weltalin.android.common.HttpTask
 */
public class YVersionCheckService extends Service {
    /**
     * Null when no schedule exists and cleared by onDestroy; static so
     * startUpdateDialogWithOptions can check it without a service instance.
     */
    private static Timer sTimer;
    /**
     * When set, broadcasts go to this receiver class instead of YVersionCheckReceiver; onDestroy
     * resets it to null.
     */
    private static Class<? extends YVersionCheckReceiver> sReceiverClass;
    /** アップデート XML URL */
    private String mUpdateXmlUrl;
    /** Downloadの間隔 */
    private long mDownloadIntervalMsec;
    /** HttpTaskのタイムアウト */
    private int mTimeoutMsec;
    /** UpdateDialogが表示されたか否か */
    private boolean mIsUpdateDialogShown = false;

    /** {@link jp.co.weltalin.android.common.versioncheck.VersionManager} */
    static VersionManager versionManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned in onCreate, so handleIntent and fetchVersionData can rely on it being set.
        versionManager = VersionManager.getInstance(getApplicationContext());
    }

    /* (非 Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(final Intent intent, final int startId) {
        // onStartCommand is overridden without calling super, so the platform does not route
        // intents here through it and each intent is handled once.
        handleIntent(intent);
    }

    /* (非 Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        handleIntent(intent);
        // Not sticky, so the system does not restart a killed service until another start intent
        // arrives.
        return Service.START_NOT_STICKY;
    }

    private void handleIntent(final Intent intent) {
        String action = intent.getAction();
        if ("jp.co.weltalin.android.common.versioncheck.showupdatedialog".equals(action)) {
            // ダイアログ表示要求
            YVersionData versionData = fetchVersionData(mIsUpdateDialogShown);
            if (versionData != null) {
                // ダイアログ表示ブロードキャスト送信
                Intent bi = createBroadcastIntent("jp.co.weltalin.android.common.versioncheck.showupdatedialog");
                // Copies is_vertical, skip_button_action and calling_activity_name so the receiver
                // can forward them to the dialog activity.
                bi.putExtras(intent.getExtras()); // 受け取ったExtraを引き継ぐ
                bi.putExtra("version_info", versionData);
                sendBroadcast(bi);
            }
            // Set even when no data was found; only notifyDownloadCompleted sets it back to false.
            mIsUpdateDialogShown = true;
        } else if ("jp.co.weltalin.android.common.versioncheck.forcedownload".equals(action)) {
            // ダウンロード要求
            mUpdateXmlUrl = intent.getStringExtra("udpate_xml_url");
            mTimeoutMsec = intent.getIntExtra("timeout_msec", 10000);
            startDownload();
        } else {
            //設定
            mUpdateXmlUrl = intent.getStringExtra("udpate_xml_url");
            // These defaults match those used by createIntentWithDefaults.
            mDownloadIntervalMsec = intent.getLongExtra("download_interval_msec", 86400000L);
            mTimeoutMsec = intent.getIntExtra("timeout_msec", 10000);
            versionManager.setPreannounceIntervalMsec(intent.getLongExtra("preannounce_interval_msec", 604800000L));
            versionManager.setIgnoreCanceledVersion(intent.getBooleanExtra("ignore_canceled_version", false));
            scheduleUpdateCheck();
        }
    }

    /**
     * アップデートチェックするIntentを返す。
     * @see #createIntent(Context, String, long, long, int, boolean)
     */
    public static Intent createIntentWithDefaults(Context context, String updateXmlUrl) {
        // Uses the 24-hour interval that the warning in createIntent asks for and a 10000 msec
        // timeout.
        return createIntent(
                context,
                updateXmlUrl,
                86400000L,
                604800000L,
                10000,
                false);
    }

    /**
     * アップデートチェックするIntentを返す。
     * @param context コンテキスト
     * @param updateXmlUrl アップデート XML の URL
     * @param downloadIntervalMillis ダウンロード間隔。{@link NetworkUtils#isDebuggable(Context)} が false の場合は1時間以上でなければならない
     * @param preannounceIntervalMillis 先行告知期間
     * @param timeoutMillis タイムアウト
     * @param ignoreCanceledVersion キャンセルされたバージョンを無視するかどうか
     * @return サービスを開始する Intent
     */
    public static Intent createIntent(final Context context, final String updateXmlUrl, final long downloadIntervalMillis, final long preannounceIntervalMillis, final int timeoutMillis, boolean ignoreCanceledVersion) {
        // Example: in a non-debuggable build 1800000 throws, 7200000 is accepted but logs the
        // warning below, and 86400000 passes silently; debuggable builds skip the one-hour floor.
        if (!NetworkUtils.isDebuggable(context)) {
            // 1時間未満のダウンロード間隔は許可しない
            if (downloadIntervalMillis < 3600000) {
                throw new IllegalArgumentException("You must set download interval longer than one hour.");
            }
        }
        if (downloadIntervalMillis < 86400000L) {
            Logger.warn("Download interval should be longer than 24 hours.");
        }

        VersionCheckSettings settings = new VersionCheckSettings(context);
        // Saved so startUpdateDialogWithOptions can rebuild these extras when no timer is
        // scheduled.
        settings.save(updateXmlUrl, downloadIntervalMillis, preannounceIntervalMillis, timeoutMillis, ignoreCanceledVersion);

        Intent intent = new Intent(context, YVersionCheckService.class);
        intent.putExtra("udpate_xml_url", updateXmlUrl);
        intent.putExtra("download_interval_msec", downloadIntervalMillis);
        intent.putExtra("preannounce_interval_msec", preannounceIntervalMillis);
        intent.putExtra("ignore_canceled_version", ignoreCanceledVersion);
        intent.putExtra("timeout_msec", timeoutMillis);
        return intent;
    }

    /**
     * ダイアログを表示させるメソッド。
     * メインのアクティビティから呼べば表示される
     * @param activity 表示させたいActivity
     */
    public static void startUpdateDialog(final Activity activity) {
        startUpdateDialogWithOptions(activity, false, false);
    }

    /**
     * アップデートダイアログのオプションを指定して、表示させるメソッド。
     * メインのアクティビティから呼べば表示される
     * @param activity 表示させたいActivity
     * @param isVerticalDialog 垂直ダイアログを表示するかどうか
     * @param skipClickedButtonAction ボタンクリック時の処理をしないかどうか
     */
    public static void startUpdateDialogWithOptions(final Activity activity, final boolean isVerticalDialog, final boolean skipClickedButtonAction) {
        // timer がnullの場合はスケジュールされていないと判断
        if (sTimer == null) {
            // This intent has no action, so handleIntent treats it as configuration and schedules
            // the timer before the dialog request sent below is handled.
            Intent intent = new Intent(activity, YVersionCheckService.class);
            intent.putExtras((new VersionCheckSettings(activity.getApplicationContext())).getExtras());
            activity.startService(intent);
        }
        Intent intent = new Intent(activity, YVersionCheckService.class);
        intent.setAction("jp.co.weltalin.android.common.versioncheck.showupdatedialog");
        intent.putExtra("is_vertical", isVerticalDialog);
        intent.putExtra("skip_button_action", skipClickedButtonAction);

        // 呼び出し元 Activity の名前を渡す。
        intent.putExtra("calling_activity_name", activity.getClass().getName());
        activity.startService(intent);
    }

    /**
     * Reads version information.
     * @param shouldShowOnlyFirst passed through to {@link VersionManager#getVersionData(boolean)}
     * @return version information, or null for not found
     */
    private YVersionData fetchVersionData(boolean shouldShowOnlyFirst) {
        return versionManager.getVersionData(shouldShowOnlyFirst);
    }

    /**
     * UpdateXmlDownloader Timer scheduler.
     * Schedule is set as every {@link #mDownloadIntervalMsec} msec.
     * If the time since last modified is longer than {@link #mDownloadIntervalMsec},
     * the scheduler sets to check just after Timer#schedule() is called.
     */
    private void scheduleUpdateCheck() {
        // Without a URL nothing is scheduled, and any existing timer keeps running.
        if (mUpdateXmlUrl == null || "".equals(mUpdateXmlUrl)) {
            return;
        }

        if (sTimer != null) {
            // Cancelling first keeps a single timer, since each configuration intent would
            // otherwise add another.
            sTimer.cancel();
        }

        sTimer = new Timer();
        ScheduledTask task = new ScheduledTask(this);
        long lastModifiedMillis = getLastModifiedTime();
        Date now = new Date();
        // Example with an 86400000 interval: a file modified 30 hours ago gives a delta above the
        // interval, so the task runs now; one modified 10 hours ago gets its first run at the
        // modified time plus the interval, 14 hours from now. With no file the time is 0, so the
        // task starts at once.
        long deltaMillis = now.getTime() - lastModifiedMillis;
        if (deltaMillis > mDownloadIntervalMsec) {
            // Download interval has already passed, start immediately.
            sTimer.schedule(task, 0, mDownloadIntervalMsec);
        } else {
            sTimer.schedule(task, new Date(lastModifiedMillis + mDownloadIntervalMsec), mDownloadIntervalMsec);
        }
    }

    /**
     * ダウンロードが完了してバージョン情報を処理し終えた時に呼ばれる。
     */
    final void notifyDownloadCompleted() {
        // Either when new version information has arrived or not,
        // it is possible to show dialog, so reset
        // IsShowDialog at this point.
        mIsUpdateDialogShown = false;
        // The flag is reset before this fetch, so the next dialog request again passes false.
        Intent intent = createBroadcastIntent("jp.co.weltalin.android.common.versioncheck.downloadcompleted");
        YVersionData versionData = fetchVersionData(false);
        if (versionData != null) {
            // 新しいバージョンアップ情報の通知
            intent.putExtra("found_update", true);
            intent.putExtra("version_info", versionData);
        } else {
            // 新しいバージョンアップ情報なし
            intent.putExtra("found_update", false);
        }
        sendBroadcast(intent);
    }

    /**
     * ブロードキャストするIntentを返す.
     * @param action アクション
     * @return レシーバー宛ての Intent
     */
    private Intent createBroadcastIntent(final String action) {
        Intent intent;
        if (sReceiverClass != null) {
            intent = new Intent(this.getApplicationContext(), sReceiverClass);
        } else {
            intent = new Intent(this.getApplicationContext(), YVersionCheckReceiver.class);
        }
        intent.setAction(action);
        return intent;
    }

    /**
     * ダウンロード開始.
     */
    final void startDownload() {
        HttpTask task = new DownloadTask(this, mUpdateXmlUrl);
        // Uses the timeout from the last configuration or forcedownload intent; before either
        // arrives, mTimeoutMsec is 0.
        task.setTimeoutMsec(mTimeoutMsec);
        task.execute();
    }

    /**
     *  update.xmlのlast modified time.
     * @return millisec
     */
    private long getLastModifiedTime() {
        // Resolves the file in the app's private files directory; 0 is returned when it does not
        // exist.
        File xmlFile = getFileStreamPath("update.xml");
        long result = 0;
        if (xmlFile.isFile()) {
            result = xmlFile.lastModified();
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Clearing sTimer makes the next startUpdateDialogWithOptions call re-send the
        // configuration.
        if (sTimer != null) {
            sTimer.cancel();
            sTimer = null;
        }
        sReceiverClass = null;
        super.onDestroy();
    }
}
