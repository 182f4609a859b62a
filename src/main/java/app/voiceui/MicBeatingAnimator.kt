/*
 * Animates a pulsing circle behind a mic icon. start tints the icon with the primary colour and
 * fades it in over 500 ms. When the fade ends, the icon reverts to the background colour and, if
 * the view is still attached, a decelerating 0.3 to 1.0 animator runs and invalidates beatingView
 * on each frame. draw paints the circle when it is called with the view's canvas, and stop cancels
 * everything.
 */
package app.voiceui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import app.ui2.DrawableTintUtils
import jp.co.weltalin.android.voice.ui.R
import jp.co.weltalin.android.voice.ui.VoiceConfig

internal class MicBeatingAnimator(beatingView: View, config: VoiceConfig) {
    private val beatingView: View = beatingView
    private val micView: ImageView = beatingView.findViewById(R.id.voice_ui_ic_mic)
    private val iconRadius: Float =
        beatingView.context.resources.getDimension(R.dimen.voice_ui_icon_radius)
    /**
     * Non-null from start until the beat ends or stop runs, and isRunning reads exactly that.
     */
    private var animator: ValueAnimator? = null
    private val paint = Paint()
    private var config: VoiceConfig

    init {
        this.config = config
    }

    fun setConfig(config: VoiceConfig) {
        this.config = config
    }

    fun stop() {
        if (animator == null) {
            return
        }

        // Undoes start by restoring full opacity and the background tint.
        micView.animate().cancel()
        micView.setAlpha(1.0f)
        val drawable: Drawable = micView.getDrawable()
        DrawableTintUtils.tintDrawable(drawable, config.getBackgroundColor())

        animator?.cancel()
        animator = null
    }

    val isRunning: Boolean get() = animator != null

    fun draw(canvas: Canvas) {
        val a: ValueAnimator? = animator
        // Nothing is drawn during the fade, when the animator exists but has not started.
        if (a == null || !a.isRunning) {
            return
        }
        // With iconRadius 40 px, the radius grows from 12 to 40 px.
        val v = (a.animatedValue as Float) * iconRadius
        canvas.drawCircle(
            (canvas.width / 2.0f),
            (canvas.height / 2.0f),
            v.toFloat(),
            paint
        )
    }

    fun start() {
        // Cancel comes before reassignment because the old end listener sets the field to null.
        if (animator != null) {
            animator?.cancel()
        }
        animator = ValueAnimator.ofFloat(0.3f, 1.0f)
        animator?.setDuration(500)
        animator?.setInterpolator(DecelerateInterpolator(2.0f))
        animator?.addUpdateListener(AnimatorUpdateListener { beatingView.invalidate() })
        animator?.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                }
            })

        paint.setAntiAlias(true)
        paint.setStyle(Paint.Style.FILL)
        // Later draw calls fill the circle in this colour.
        paint.setColor(config.getPrimaryColor())

        val drawable: Drawable = micView.getDrawable()
        DrawableTintUtils.tintDrawable(drawable, config.getPrimaryColor())
        micView.setAlpha(0.0f)
        micView.animate()
            .alpha(1.0f)
            .setDuration(500)
            .setListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        val drawable: Drawable = micView.getDrawable()
                        DrawableTintUtils.tintDrawable(drawable, config.getBackgroundColor())
                        // Skips the beat once the view has left its window.
                        if (beatingView.windowToken == null) {
                            return
                        }

                        animator?.start()
                    }
                })
            .start()
    }

    companion object
}
