/*
 * One-shot layout listener that resizes the target view to 80% of a screen dimension while keeping
 * its current aspect ratio. On its first callback it unregisters itself and reads the measured
 * size. It then picks the screen dimension by orientation and applies new layout params only when
 * the helper returns some.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util.ScreenUtils;
import app.util.ViewUtils;

final class YMailSuggestYBrowserActivity$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    final YMailSuggestYBrowserActivity activity;
    final View targetView;

    YMailSuggestYBrowserActivity$3(YMailSuggestYBrowserActivity activity, View view) {
        this.activity = activity;
        this.targetView = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Removal comes first, so if the width is zero on this pass, the view keeps its layout
        // size and there is no retry.
        ViewUtils.removeGlobalLayoutListener(targetView, this);
        int myWidth = targetView.getWidth();
        if (myWidth <= 0) {
            return;
        }
        Configuration config = activity.getResources().getConfiguration();
        int[] size = ScreenUtils.getScreenSize(targetView.getContext());
        int showingWidth;
        // The value 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape uses the second element of
        // the screen size array; any other orientation uses the first.
        if (config.orientation == 2) {
            showingWidth = (int) (size[1] * 0.8);
        } else {
            showingWidth = (int) (size[0] * 0.8);
        }
        // Example: a screen value of 1000 gives showingWidth 800, and a 400x300 view then gets a
        // height of 800*300/400 = 600.
        int showingHeight = (int) ((((float) showingWidth) * ((float) targetView.getHeight())) / ((float) myWidth));
        if (showingWidth > 0 && showingHeight > 0) {
            ViewGroup.LayoutParams params = ViewUtils.applyLayoutSize(targetView, showingWidth, showingHeight);
            if (params != null) {
                targetView.setLayoutParams(params);
            }
        }
    }
}
