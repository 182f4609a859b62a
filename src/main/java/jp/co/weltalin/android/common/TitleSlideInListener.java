package jp.co.weltalin.android.common;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Shows the overlay title of {@link YBrowserActivity} while it slides in over the page when the
 * options menu opens.
 */
class TitleSlideInListener implements Animation.AnimationListener {

    private final LinearLayout optionTitleLayout;

    TitleSlideInListener(YBrowserActivity activity, LinearLayout optionTitleLayout) {
        this.optionTitleLayout = optionTitleLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        optionTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The title stays shown until the menu closes.
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The slide runs once.
    }
}
