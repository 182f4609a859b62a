/*
 * Listens for a promotion image to finish loading. It keeps the activity, the promotion model and
 * a directory, and on load posts a PromotionRunnable holding the image url through
 * TaskExecutor.postToMain.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

import java.io.File;

import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;

import app.request.TaskExecutor;
import app.worker.ImageQueueWorker;

class PromotionCallback implements ImageQueueWorker.ImageListener {
    final YMailMessageListActivity activity;
    final YMailPromotionJsonModel promotion;
    /**
     * PromotionRunnable uses this as the parent directory of the file it passes to applyPromotion.
     */
    final File file;

    PromotionCallback(YMailMessageListActivity activity, YMailPromotionJsonModel promotion, File file) {
        this.activity = activity;
        this.promotion = promotion;
        this.file = file;
    }

    @Override // app.worker.ImageQueueWorker.ImageListener
    public void onImageLoaded(String url, Drawable drawable) {
        // Unlike the other image listeners, only the url is passed on; the drawable does not reach
        // the runnable.
        TaskExecutor.postToMain(new PromotionRunnable(this, url));
    }
}
