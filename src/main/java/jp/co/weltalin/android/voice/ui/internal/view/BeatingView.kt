package jp.co.weltalin.android.voice.ui.internal.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.voiceui.AnimationCallback
import app.voiceui.MicBeatingAnimator
import jp.co.weltalin.android.voice.ui.R
import jp.co.weltalin.android.voice.ui.VoiceConfig

/**
 * The microphone of the voice screen. Behind the mic it draws a circle that follows the sound
 * level, and while beating it lets [MicBeatingAnimator] draw its growing circle. Colours come from
 * the config given by [setConfig]; until then nothing is drawn behind the mic.
 */
class BeatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconRadius: Float = resources.getDimension(R.dimen.voice_ui_icon_radius)
    private val levelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var beatingAnimator: MicBeatingAnimator? = null
    private var soundLevel = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.voice_ui_view_beating_mic, this, true)
        // A FrameLayout skips onDraw unless told otherwise; the circles are drawn there.
        setWillNotDraw(false)
    }

    fun setConfig(config: VoiceConfig) {
        levelPaint.color = config.getPrimaryColor()
        beatingAnimator?.setConfig(config) ?: run { beatingAnimator = MicBeatingAnimator(this, config) }
    }

    /**
     * Level from 0 to 1: 0 draws no level circle, 1 one twice the icon radius.
     */
    fun setSoundLevel(level: Float) {
        soundLevel = level
        invalidate()
    }

    fun start() {
        beatingAnimator?.start()
    }

    fun stop() {
        beatingAnimator?.stop()
        setSoundLevel(0f)
    }

    /**
     * Back to the idle look: no beating, no level circle, the mic fully shown.
     */
    fun reset() {
        stop()
        animate().cancel()
        alpha = 1f
        scaleX = 1f
        scaleY = 1f
    }

    /**
     * Shrinks and fades the mic out, then tells the callback; the view stays hidden until [reset].
     */
    fun hideWithAnimation(callback: AnimationCallback?) {
        stop()
        animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animate().setListener(null)
                    callback?.onAnimationEnd()
                }
            })
            .start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (soundLevel > 0f && beatingAnimator != null) {
            canvas.drawCircle(width / 2f, height / 2f, iconRadius * (1f + soundLevel), levelPaint)
        }
        beatingAnimator?.draw(canvas)
    }
}
