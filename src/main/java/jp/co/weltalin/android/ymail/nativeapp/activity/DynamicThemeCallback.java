/*
 * Listens for a dynamic theme icon image to finish loading. It keeps the activity, the promotion
 * info and the theme name, and on load wraps them with the drawable in a DynamicThemeRunnable
 * posted through TaskExecutor.postToMain.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;

import app.request.TaskExecutor;
import app.worker.ImageQueueWorker;

class DynamicThemeCallback implements ImageQueueWorker.ImageListener {
    final YMailMessageListActivity activity;
    final YMailDynamicThemeResult.YMailDynamicThemePromotionInfo promotionInfo;
    final String themeName;

    DynamicThemeCallback(YMailMessageListActivity activity, YMailDynamicThemeResult.YMailDynamicThemePromotionInfo promotionInfo, String themeName) {
        this.activity = activity;
        this.promotionInfo = promotionInfo;
        this.themeName = themeName;
    }

    @Override // app.worker.ImageQueueWorker.ImageListener
    public void onImageLoaded(String url, Drawable drawable) {
        // Only the drawable travels with the runnable. The runnable reads the activity, link url
        // and theme name back from this callback's fields, and the url argument is not passed on.
        TaskExecutor.postToMain(new DynamicThemeRunnable(this, drawable));
    }
}
