/*
 * Listens for the inducement banner image to finish loading. It keeps the activity and the
 * YMailInducementResult, and once the image arrives posts an InducementRunnable carrying the
 * drawable through TaskExecutor.postToMain.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;

import app.request.TaskExecutor;
import app.worker.ImageQueueWorker;

class InducementCallback implements ImageQueueWorker.ImageListener {
    final YMailMessageListActivity activity;
    final YMailInducementResult result;

    InducementCallback(YMailMessageListActivity activity, YMailInducementResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override // app.worker.ImageQueueWorker.ImageListener
    public void onImageLoaded(String url, Drawable drawable) {
        // The url argument is not forwarded; the runnable takes the result from this callback
        // instead.
        TaskExecutor.postToMain(new InducementRunnable(this, drawable));
    }
}
