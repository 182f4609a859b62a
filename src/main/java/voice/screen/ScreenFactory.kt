package voice.screen

import android.content.Context
import audio.AudioConfig
import speech.recognition.VoiceSession

/**
 * Factory for creating VoiceSession instances.
 */
interface ScreenFactory {
    /**
     * Builds a VoiceSession from the context, the Combinators data and the audio settings.
     */
    fun createScreen(context: Context, applicationData: Combinators, audioConfig: AudioConfig): VoiceSession
}
