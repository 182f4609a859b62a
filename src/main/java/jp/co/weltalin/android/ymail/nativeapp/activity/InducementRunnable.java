/*
 * Runnable posted by InducementCallback that hands the activity, the stored inducement result and
 * the loaded drawable to YMailMessageListActivity.invokeApplyInducementBanner.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

class InducementRunnable implements Runnable {
    final InducementCallback callback;
    final Drawable drawable;

    InducementRunnable(InducementCallback callback, Drawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override // java.lang.Runnable
    public void run() {
        YMailMessageListActivity.invokeApplyInducementBanner(this.callback.activity, this.callback.result, this.drawable);
    }
}
