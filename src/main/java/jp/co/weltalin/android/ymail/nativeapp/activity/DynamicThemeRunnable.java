package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

/**
 * Main-thread step that puts a downloaded theme icon on the message list.
 */
class DynamicThemeRunnable implements Runnable {
    final DynamicThemeCallback callback;
    final Drawable drawable;

    DynamicThemeRunnable(DynamicThemeCallback dynamicThemeCallback, Drawable drawable) {
        this.callback = dynamicThemeCallback;
        this.drawable = drawable;
    }

    @Override // java.lang.Runnable
    public void run() {
        Drawable drawable = this.drawable;
        DynamicThemeCallback dynamicThemeCallback = this.callback;
        // The link URL is read from the promotion info at run time, not when the image finished
        // loading.
        YMailMessageListActivity.applyThemeIcon(dynamicThemeCallback.activity, drawable, dynamicThemeCallback.promotionInfo.getLinkUrl(), this.callback.themeName);
    }
}
