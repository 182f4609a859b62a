package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

/**
 * Main-thread step that shows the inducement banner with its loaded image.
 */
class InducementRunnable implements Runnable {
    final InducementCallback callback;
    final Drawable drawable;

    InducementRunnable(InducementCallback inducementCallback, Drawable drawable) {
        this.callback = inducementCallback;
        this.drawable = drawable;
    }

    @Override // java.lang.Runnable
    public void run() {
        Drawable drawable = this.drawable;
        InducementCallback inducementCallback = this.callback;
        // Passes the result captured when the load started together with the drawable delivered
        // later.
        YMailMessageListActivity.invokeApplyInducementBanner(inducementCallback.activity, inducementCallback.result, drawable);
    }
}
