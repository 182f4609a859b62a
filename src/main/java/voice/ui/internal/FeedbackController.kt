/*
 * Turns voice-operation events into sound and vibration feedback by checking VoiceConfig on each
 * call and forwarding to a FeedbackPlayer. applySettings copies the four jingle resource IDs into
 * the player. The player loads sounds only when it first builds its SoundPool, so applySettings
 * must run before the first sound event, or after release, for the IDs to take effect. Sound and
 * vibration are gated by separate flags read at each call, so a changed setting applies from the
 * next event. release hands cleanup to the player.
 */
package voice.ui.internal

import android.content.Context
import jp.co.weltalin.android.voice.ui.VoiceConfig

/**
 * 設定に応じて効果音とバイブレーションの再生をFeedbackPlayerへ委譲する。
 */
internal class FeedbackController(
    private val config: VoiceConfig,
    private val effect: FeedbackPlayer
) {
    /**
     * Secondary constructor builds its own FeedbackPlayer from the context.
     */
    constructor(context: Context, config: VoiceConfig) : this(config, FeedbackPlayer(context))

    /**
     * VoiceConfigの設定に基づいて効果音のリソースIDを設定する。
     */
    fun applySettings() {
        effect.setStartSoundId(config.getStartJingleResId())
        effect.setSuccessSoundId(config.getSuccessJingleResId())
        effect.setCancelSoundId(config.getCancelJingleResId())
        effect.setFailureSoundId(config.getErrorJingleResId())
    }

    /**
     * 処理開始時に呼び出され、効果音による開始通知を行う。
     */
    fun onStart() {
        if (config.isSoundEnabled()) {
            effect.playStartSound()
        }
    }

    /**
     * キャンセル時に呼び出され、キャンセルの効果音を再生する。
     */
    fun onCancel() {
        if (config.isSoundEnabled()) {
            effect.playCancelSound()
        }
    }

    /**
     * 処理成功時に呼び出され、成功の効果音を再生する。
     */
    fun onSuccess() {
        if (config.isSoundEnabled()) {
            effect.playSuccessSound()
        }
    }

    /**
     * 失敗時に呼び出され、エラー状態を伝えるための効果音を再生する。
     */
    fun onFailure() {
        if (config.isSoundEnabled()) {
            effect.playFailureSound()
        }
    }

    /**
     * 処理開始時のバイブレーションを実行する。
     */
    fun onStartVibration() {
        if (config.isVibrateEnabled()) {
            effect.playStartVibration()
        }
    }

    /**
     * キャンセル時のバイブレーションを実行する。
     */
    fun onCancelVibration() {
        if (config.isVibrateEnabled()) {
            effect.vibrateCancel()
        }
    }

    /**
     * 成功時のバイブレーションを実行する。
     */
    fun onSuccessVibration() {
        if (config.isVibrateEnabled()) {
            effect.playSuccessVibration()
        }
    }

    /**
     * 失敗時のバイブレーションを実行する。
     */
    fun onFailureVibration() {
        if (config.isVibrateEnabled()) {
            effect.vibrateFailure()
        }
    }

    /**
     * 終端時に呼び出され、FeedbackPlayerのリソース解放を委譲する。
     */
    fun release() = effect.release()
}
