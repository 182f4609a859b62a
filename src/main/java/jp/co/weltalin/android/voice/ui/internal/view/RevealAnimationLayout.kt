package jp.co.weltalin.android.voice.ui.internal.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import app.voiceui.AnimationCallback
import kotlin.math.hypot

/**
 * Root of the voice screen: opens with a circle growing from the bottom centre and closes with
 * the same circle shrinking back. The callback is told when the animation has ended; a layout
 * that is not attached to a window skips the animation and tells it at once.
 */
class RevealAnimationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun reveal(callback: AnimationCallback?) {
        visibility = View.VISIBLE
        // Posted, so the size is known when the screen has just been added to the window.
        post { animateCircle(0f, fullRadius(), false, callback) }
    }

    fun conceal(callback: AnimationCallback?) {
        animateCircle(fullRadius(), 0f, true, callback)
    }

    private fun fullRadius(): Float = hypot(width.toFloat(), height.toFloat())

    private fun animateCircle(from: Float, to: Float, hideAtEnd: Boolean, callback: AnimationCallback?) {
        if (!isAttachedToWindow || width == 0 || height == 0) {
            if (hideAtEnd) visibility = View.INVISIBLE
            callback?.onAnimationEnd()
            return
        }
        val animator = ViewAnimationUtils.createCircularReveal(this, width / 2, height, from, to)
        animator.duration = 300
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (hideAtEnd) visibility = View.INVISIBLE
                callback?.onAnimationEnd()
            }
        })
        animator.start()
    }
}
