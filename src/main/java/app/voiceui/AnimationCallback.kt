package app.voiceui

/**
 * Told once when a voice view's reveal animation has ended.
 */
abstract class AnimationCallback {
    abstract fun onAnimationEnd()
}
