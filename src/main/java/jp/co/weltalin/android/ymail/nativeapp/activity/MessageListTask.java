/*
 * Timer task that checks, when it fires, whether a message list load is still in progress and, if
 * so, logs a NotFinishedProgress event with the stored label. It then clears the activity's
 * refresh timer.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import java.util.TimerTask;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;

import app.request.CallbackRegistry;
import app.telemetry.InteractionType;
import sync.listener.ActionListener;

class MessageListTask extends TimerTask {
    final YMailMessageListActivity activity;
    final String requestId;
    final String label;

    MessageListTask(YMailMessageListActivity activity, String requestId, String label) {
        this.activity = activity;
        this.requestId = requestId;
        this.label = label;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        // All three must hold: the request id is still registered for GetMessageList, the
        // controller has not finished loading, and the progress bar exists. If any one fails,
        // nothing is logged.
        if (CallbackRegistry.getInstance().isRequestRegistered(ActionListener.SyncAction.GetMessageList, this.requestId) && !YMailMessageListActivity.getController(this.activity).isLoadCompleted() && YMailMessageListActivity.getProgressBar(this.activity) != null) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.activity.getScreen(), InteractionType.NotFinishedProgress.INSTANCE.getName(), this.label, null, null, false);
        }
        // Runs whether or not the event was sent, so each run of the task ends by clearing the
        // activity's refresh timer.
        YMailMessageListActivity.setRefreshTimer(this.activity, null);
    }
}
