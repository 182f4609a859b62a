package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;

import app.request.TaskExecutor;
import app.worker.ImageQueueWorker;

/**
 * Image listener for the inducement banner, keeping the result to show once the image is ready.
 */
class InducementCallback implements ImageQueueWorker.ImageListener {
    final YMailMessageListActivity activity;
    final YMailInducementResult result;

    InducementCallback(YMailMessageListActivity yMailMessageListActivity, YMailInducementResult yMailInducementResult) {
        this.activity = yMailMessageListActivity;
        this.result = yMailInducementResult;
    }

    /**
     * Posts the work so the banner is applied on the main thread, whatever thread calls this.
     */
    @Override // app.worker.ImageQueueWorker.ImageListener
    public void onImageLoaded(String str, Drawable drawable) {
        TaskExecutor.postToMain(new InducementRunnable(this, drawable));
    }
}
