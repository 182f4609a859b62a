/*
 * Receives pushed new-mail messages and batches them into one delayed notification. onHandleIntent
 * checks that notifications are allowed and records the check time. handleNewMail then decodes the
 * message, drops mail whose folder is registered in MailFolders, picks a mode from the pending
 * list and schedules a task. Pending items live in AppPrefs as a JSON list, and the scheduled task
 * is static state guarded by lock, so a burst of messages ends in a single notification. The
 * wakeful intent is completed on every path.
 */
package jp.co.weltalin.android.ymail.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.task.TaskScheduler;
import jp.co.weltalin.android.ymail.nativeapp.AppPrefs;
import jp.co.weltalin.android.ymail.nativeapp.apix.ApixJson;
import jp.co.weltalin.android.ymail.nativeapp.MailFolders;
import jp.co.weltalin.android.ymail.nativeapp.model.folder.FolderType;
import jp.co.weltalin.android.ymail.nativeapp.util.AlarmUtil;
import jp.co.weltalin.android.ymail.nativeapp.util.ErrorLogger;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper.NotificationItem;

public class YMailNewMailService extends IntentService {

    /** まとめて通知するためのタスクの排他制御用lock */
    private static final Object lock = new Object();

    /** まとめて通知するためのタスク。前回のタスクがまだキューに残っている場合、タイマーをリセットする */
    private static Runnable pendingNotifyTask;

    public YMailNewMailService() {
        super(YMailNewMailService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context applicationContext = getApplicationContext();
            if (AlarmUtil.canNotify(applicationContext)) {
                AppPrefs appPrefs = new AppPrefs(applicationContext);

                if (appPrefs.isNotificationEnabled() && appPrefs.isNewMailNotificationEnabled()) {
                    long checkedAt = System.currentTimeMillis();
                    // The time is stored before the message is examined, so it updates even when
                    // the message is empty or later filtered out.
                    appPrefs.setLastNewMailTime(checkedAt);
                    handleNewMail(intent, appPrefs);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null intent reaching handleNewMail, is reported rather
            // than rethrown, and the finally block still completes the wakeful intent, releasing
            // its wake lock.
            ErrorLogger.report(getApplicationContext(), e);
        } finally {
            if (intent != null) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    private void handleNewMail(Intent intent, AppPrefs appPrefs) {
        String message = intent.getStringExtra("message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationItem item = ApixJson.GSON.fromJson(message, NotificationItem.class);
        String folder = item.getFolderId();
        Context applicationContext = getApplicationContext();
        // Mail in a registered folder returns here, so it is neither scheduled nor added to the
        // pending list.
        if (isInFolder(folder, new MailFolders(applicationContext, AlarmUtil.getCurrentAccount(applicationContext)))) {
            return;
        }
        String newMailJson = appPrefs.getPendingNewMails();
        List<NotificationItem> newMailList;
        int itemCount = 0;
        if (TextUtils.isEmpty(newMailJson)) {
            newMailList = new ArrayList<NotificationItem>(1);
        } else {
            newMailList = ApixJson.GSON.fromJson(newMailJson, (new NewMailListTypeToken(this)).getType());
        }
        // itemCount is the number of items already pending, before the new item is appended below.
        itemCount = newMailList.size();
        boolean differentAccount = false;
        // The flag is set when any pending item's folder ID differs from the new item's.
        for (NotificationItem e : newMailList) {
            if (!TextUtils.equals(folder, e.getFolderId())) {
                differentAccount = true;
            }
        }

        // An empty pending list gives 2, a list holding any other folder gives 4, and a list all
        // in the same folder gives 3.
        int notifyMode;
        if (itemCount == 0) {
            notifyMode = 2;
        } else if (differentAccount) {
            notifyMode = 4;
        } else {
            notifyMode = 3;
        }

        // Each call cancels the previous task and posts a new one, so only the last message of a
        // burst is notified. For example, with messages 1 s apart, the first two tasks are
        // cancelled and the third runs 1.5 s after it arrived, with itemCount 2.
        synchronized (lock) {
            if (pendingNotifyTask != null) {
                TaskScheduler.cancel(pendingNotifyTask);
            }
            pendingNotifyTask = new NewMailNotifyTask(this, applicationContext, itemCount, item, notifyMode);
            TaskScheduler.postDelayed(pendingNotifyTask, 1500L); // 1.5秒後
        }

        // The item is appended after scheduling, and the whole list is written back as JSON for
        // the next message to read.
        newMailList.add(item);
        String jsonString = ApixJson.GSON.toJson(newMailList);
        appPrefs.setPendingNewMails(jsonString);
    }

    /**
     * フォルダが登録フォルダ一覧に含まれていればtrue。受信箱は別表記でも一致とみなす
     * 
     * @param folder フォルダ
     * @param folders 登録フォルダ一覧
     * @return 含まれていればtrue
     */
    private boolean isInFolder(String folder, MailFolders folders) {
        // A null folder list or a null registered array means no match, so the mail goes on to be
        // notified.
        if (folders == null)
            return false;
        String[] registerFolders = folders.getRegisteredFolders();
        if (registerFolders == null)
            return false;
        for (String rf : registerFolders) {
            if (TextUtils.isEmpty(rf))
                continue;
            // && binds tighter than ||, so this is either a plain ID match, or an entry equal to
            // the inbox name paired with a folder equal to the inbox ID.
            if (rf.equals(folder) || FolderType.INBOX.getName().equals(rf) && FolderType.INBOX.getId().equals(folder)) {
                return true;
            }
        }
        return false;
    }

}
