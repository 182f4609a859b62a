package jp.co.weltalin.android.common;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Hides the overlay title of {@link YBrowserActivity} once it has slid out when the options menu
 * closes.
 */
class TitleSlideOutListener implements Animation.AnimationListener {

    private final LinearLayout optionTitleLayout;

    TitleSlideOutListener(YBrowserActivity activity, LinearLayout optionTitleLayout) {
        this.optionTitleLayout = optionTitleLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The title stays shown while it slides out.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        optionTitleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The slide runs once.
    }
}
