/*
 * Runnable posted by DynamicThemeCallback that passes the loaded drawable, the promotion's link
 * url and the theme name to YMailMessageListActivity.applyThemeIcon for the stored activity.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.graphics.drawable.Drawable;

class DynamicThemeRunnable implements Runnable {
    final DynamicThemeCallback callback;
    final Drawable drawable;

    DynamicThemeRunnable(DynamicThemeCallback callback, Drawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override // java.lang.Runnable
    public void run() {
        // getLinkUrl is called when this runs, not when the image finished loading.
        YMailMessageListActivity.applyThemeIcon(this.callback.activity, this.drawable, this.callback.promotionInfo.getLinkUrl(), this.callback.themeName);
    }
}
