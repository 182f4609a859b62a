/*
 * A flick menu container that scales its flickable view open or closed around the view's centre.
 * refreshBackground compares flickActive with the last state it animated to; on a change it runs a
 * 200 ms scale from 0 to 1 when opening, or from 1 to 0 when closing. fillAfter keeps the final
 * scale after the animation ends.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import jp.co.weltalin.android.common.widget.FlickMenuContainer;

public class YMailFlickMenuContainer extends FlickMenuContainer {
    private boolean menuOpen;

    public YMailFlickMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void animateScale(int startScale, int endScale, int duration) {
        View flickableView = getFlickableView();
        if (flickableView != null) {
            int pivotX = flickableView.getWidth() / 2;
            int pivotY = flickableView.getHeight() / 2;
            Animation animation = new ScaleAnimation(startScale, endScale, startScale, endScale, pivotX, pivotY);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            flickableView.startAnimation(animation);
        }
    }

    @Override
    public void resetFlick() {
        // Clearing the stored state means that a refresh which later finds the flick active
        // animates the view open again.
        this.menuOpen = false;
        super.resetFlick();
    }

    @Override
    protected int getFlickViewId(int id) {
        // Only id 1 maps to a view resource; any other id returns -1.
        if (id == 1) {
            return 2131296956;
        }
        return -1;
    }

    @Override
    protected void refreshBackground() {
        super.refreshBackground();
        boolean previousState = this.menuOpen;
        boolean currentState = this.flickActive;
        if (previousState != currentState) {
            animateScale(currentState ? 0 : 1, currentState ? 1 : 0, 200);
            this.menuOpen = this.flickActive;
        }
    }

    @Override
    public void setFlickViewVisibility(int visibility) {
        super.setFlickViewVisibility(visibility);
        // A zero-length scale from 0 to 0 collapses the view at once after each visibility change.
        animateScale(0, 0, 0);
    }
}
