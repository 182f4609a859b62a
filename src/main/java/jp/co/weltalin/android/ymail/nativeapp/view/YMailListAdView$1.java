/*
 * Global layout listener that waits until the ad text container's width differs from a given
 * value, or for five layout passes. It then lays out the stored ad text and unregisters itself.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.view.ViewTreeObserver;

import common.ViewHelper;

public final class YMailListAdView$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final YMailListAdView adView;
    final int expectedWidth;
    private int frameCount;

    public YMailListAdView$1(YMailListAdView adView, int expectedWidth) {
        this.adView = adView;
        this.expectedWidth = expectedWidth;
    }

    /**
     * Pre-increment means unchanged passes one to four return and the fifth proceeds, while a
     * changed width proceeds at once without counting.
     */
    @Override
    public final void onGlobalLayout() {
        // Wait while the width is unchanged, for at most a few layout passes
        if (this.expectedWidth == this.adView.textContainer.getWidth() && ++this.frameCount < 5) {
            return;
        }
        this.adView.setTextWhenLaidOut(this.adView.adText, this.adView.adSponsor);
        ViewHelper.removeOnGlobalLayoutListener(this.adView.textContainer, this);
    }
}
