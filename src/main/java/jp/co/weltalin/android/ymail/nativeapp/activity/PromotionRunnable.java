package jp.co.weltalin.android.ymail.nativeapp.activity;

import java.io.File;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;

import app.util.FileUtils;

/**
 * Main-thread step that shows a promotion from its cached image file and logs the display.
 */
class PromotionRunnable implements Runnable {
    final PromotionCallback callback;
    final String url;

    PromotionRunnable(PromotionCallback promotionCallback, String str) {
        this.callback = promotionCallback;
        this.url = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        PromotionCallback promotionCallback = this.callback;
        // The image path is the callback's directory plus a file name derived from the URL.
        YMailMessageListActivity.applyPromotion(promotionCallback.activity, promotionCallback.promotion, new File(this.callback.file, FileUtils.getFileName(this.url)));
        // Logged only after applyPromotion returns. An exception there skips the event.
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.callback.activity.getScreen(), "promotion_dialog", "show", null, null, true);
    }
}
