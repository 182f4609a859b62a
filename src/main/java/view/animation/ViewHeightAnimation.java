/*
 * Animates the height of several views together, growing them from zero to a target height or
 * shrinking them back. It restores the starting height whenever the animation is reset.
 */
package view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.util.ViewUtils;

import java.util.List;

/**
 * HeightAnimationを複数行うぷ
 */
public class ViewHeightAnimation extends Animation {

    protected List<View> views;
    protected boolean expanding;
    protected int height;
    protected int fixedHeight;

    public ViewHeightAnimation(final List<View> views, final boolean expanding, final int height) {
        this.views = views;
        this.expanding = expanding;
        // A height of zero or less takes the first view's current height, so in that case the list
        // must be non-empty.
        if (height <= 0) {
            this.height = views.get(0).getHeight();
        } else {
            this.height = height;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (!expanding) {
            // Collapsing runs time backwards. With height 200, time 0.25 gives 1 - 0.25 = 0.75 and
            // a height of 150.
            interpolatedTime = 1f - interpolatedTime;
        }
        setViewsHeight((int) (this.height * interpolatedTime));
    }

    public boolean getExpanding() {
        return expanding;
    }

    public void setViewsHeight(final int height) {
        for (View view : views) {
            ViewUtils.setHeight(view, height);
        }
    }

    protected void applyInitialHeight() {
        // Expanding starts at 0. Collapsing starts at fixedHeight if it is nonzero, otherwise at
        // height.
        this.setViewsHeight(this.expanding ? 0
                : (fixedHeight == 0
                ? this.height : fixedHeight));
    }

    public void setFixedHeight(final int height) {
        this.fixedHeight = height;
    }

    @Override
    public void reset() {
        super.reset();
        this.applyInitialHeight();
    }
}
