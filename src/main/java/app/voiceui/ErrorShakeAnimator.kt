/*
 * Shakes a view sideways for errors by animating translationX over 200 ms toward a
 * dimension-resource range, which the interpolator bends into one swing. The swing starts from the
 * current translationX, so reset cancels any run and sets it back to zero first.
 */
package app.voiceui

import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import jp.co.weltalin.android.voice.ui.R

internal class ErrorShakeAnimator(context: Context) {
    private val translationRange: Float =
        context.resources.getDimension(R.dimen.voice_ui_error_vibrate_range)

    fun reset(view: View) {
        view.animate().cancel()
        view.translationX = 0f
    }

    fun shake(view: View) {
        view.animate()
            .translationX(translationRange)
            .setDuration(200L)
            .setInterpolator(ShakeInterpolator())
            .start()
    }

    // Oscillates between -1 and 1 so the view swings back and forth around its position
    private class ShakeInterpolator : Interpolator {
        private val delegate = AccelerateDecelerateInterpolator()
        override fun getInterpolation(input: Float): Float {
            val interpolation = delegate.getInterpolation(input)
            // Eased progress 0, 0.25, 0.5, 0.75, 1 gives x from 0.5 to 2.5 and output 0, 1, 0, -1,
            // 0, so the view ends where it began.
            val x = interpolation * 2 + 0.5f
            return (if (x.toInt() % 2 == 0) 1.0f else -1.0f) * ((x - x.toInt().toFloat()) * 2
                    - 1)
        }
    }

    companion object
}
