package view.animation;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} whose callbacks do nothing, so that a listener overrides
 * only the events it reacts to.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        // not every listener reacts to the start
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // not every listener reacts to the end
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // not every listener reacts to a repeat
    }
}
