package jp.co.weltalin.android.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A coach-mark balloon: its content view is shown in a popup just below an anchor view, and only
 * while that anchor is visible.
 */
public class Balloon {

    private final PopupWindow popup;

    public Balloon(View content) {
        this.popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setOutsideTouchable(true);
    }

    /**
     * Shows the balloon below the anchor, or moves it there when it is already shown. An anchor
     * that is not visible or not attached to a window dismisses it instead. With animate, the
     * balloon fades in; without, it appears at once.
     */
    public void show(View anchor, boolean animate) {
        if (anchor == null || anchor.getVisibility() != View.VISIBLE || anchor.getWindowToken() == null) {
            this.popup.dismiss();
            return;
        }
        this.popup.setAnimationStyle(animate ? android.R.style.Animation_Toast : 0);
        if (this.popup.isShowing()) {
            this.popup.update(anchor, -1, -1);
        } else {
            this.popup.showAsDropDown(anchor);
        }
    }
}
