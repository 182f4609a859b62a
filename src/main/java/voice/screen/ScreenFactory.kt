package voice.screen

import android.content.Context
import audio.AudioConfig
import speech.recognition.VoiceSession

/**
 * Factory for creating VoiceSession instances.
 */
interface ScreenFactory {
    /**
     * Builds a VoiceSession from the context, the application data and the audio settings.
     */
    fun createScreen(context: Context, applicationData: AppData, audioConfig: AudioConfig): VoiceSession
}
