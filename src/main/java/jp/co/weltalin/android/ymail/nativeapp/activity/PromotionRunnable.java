/*
 * Runnable posted by PromotionCallback that applies the promotion with a file resolved from the
 * image url, then records that the promotion dialog was shown.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import java.io.File;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;

import app.util.FileUtils;

class PromotionRunnable implements Runnable {
    final PromotionCallback callback;
    final String url;

    PromotionRunnable(PromotionCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The file is the callback's directory joined with the name FileUtils.getFileName derives
        // from the loaded url.
        YMailMessageListActivity.applyPromotion(this.callback.activity, this.callback.promotion, new File(this.callback.file, FileUtils.getFileName(this.url)));
        // Logged only after applyPromotion returns, with the strings promotion_dialog and show for
        // the activity's current screen.
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.callback.activity.getScreen(), "promotion_dialog", "show", null, null, true);
    }
}
