package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

import common.DisplayHelper;
import common.ViewHelper;

/**
 * Layout listener that resizes targetView once to 80% of the display size while keeping its aspect
 * ratio.
 */
final class YMailSuggestYBrowserActivity$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    final YMailSuggestYBrowserActivity activity;
    final View targetView;

    YMailSuggestYBrowserActivity$3(YMailSuggestYBrowserActivity activity, View view) {
        this.activity = activity;
        this.targetView = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed before any early return, so it never runs twice.
        ViewHelper.removeOnGlobalLayoutListener(targetView, this);
        int myWidth = targetView.getWidth();
        if (myWidth <= 0) {
            return;
        }
        Configuration config = activity.getResources().getConfiguration();
        int[] size = DisplayHelper.getDisplaySize(targetView.getContext());
        int showingWidth;
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        if (config.orientation == 2) {
            showingWidth = (int) (size[1] * 0.8);
        } else {
            showingWidth = (int) (size[0] * 0.8);
        }
        // Computed in float and truncated once. Width 864, height 200 and myWidth 400 give 432.
        int showingHeight = (int) ((((float) showingWidth) * ((float) targetView.getHeight())) / ((float) myWidth));
        if (showingWidth > 0 && showingHeight > 0) {
            ViewHelper.setSize(targetView, showingWidth, showingHeight);
        }
    }
}
