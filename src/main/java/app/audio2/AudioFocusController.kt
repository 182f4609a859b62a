/*
 * Takes transient audio focus for media playback, but only while other music is playing, and
 * releases it again on request. One focus request is built at construction and reused by both
 * calls. focusHeld records whether the last request was granted. Both public methods are
 * synchronized, so that flag and the system calls stay in step. Callers pair requestFocus with
 * abandonFocus.
 */
package app.audio2

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

/**
 * 他のアプリの再生をミュートする。
 */
class AudioFocusController(private val audioManager: AudioManager) {

    /**
     * Uses the application context, so the controller does not keep an Activity alive.
     */
    constructor(context: Context) : this(context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

    private var focusHeld = false

    private val focusRequest = createFocusRequest()

    @Synchronized
    fun requestFocus(): Boolean {
        // Focus still held is released first, so each request starts from the unheld state.
        if (focusHeld) {
            abandonFocus()
        }
        // When no music is playing, nothing is requested and true is returned. focusHeld stays
        // false, so a later abandonFocus returns at once.
        if (!audioManager.isMusicActive) {
            return true
        }

        val granted = AudioManagerCompat.requestAudioFocus(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        focusHeld = granted

        return granted
    }

    @Synchronized
    fun abandonFocus(): Boolean {
        if (!focusHeld) {
            return true
        }

        val released = AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        // If the release is not granted, focusHeld stays true, so a later abandonFocus tries
        // again.
        focusHeld = !released

        return released
    }

    private fun createFocusRequest(): AudioFocusRequestCompat {
        val attributes = AudioAttributesCompat.Builder()
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .build()

        return AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(attributes)
            .setOnAudioFocusChangeListener { focusChange -> onFocusChange(focusChange) }
            .build()
    }

    private fun onFocusChange(focusChange: Int) {
    }
}
