/*
 * Builds a new BufferedSpeechSession on every create call, using the factory's endpoint URL and
 * device info plus the caller's audio and utterance settings. The URL falls back to a fixed
 * feedback endpoint when none is given.
 */
package app.speech.feedback

import app.audio.SampleRate
import network.DeviceInfo
import qualanex.QualaNexParams

class DefaultSpeechSessionFactory(
    private val url: String = DEFAULT_URL,
    private val userDevice: DeviceInfo
) : SpeechSessionFactory {

    override fun create(
            sampleRate: SampleRate,
            uttId: String?,
            size: Int,
            opt: QualaNexParams.OptionMode?,
            termId: String?
    ): SpeechSession {
        return BufferedSpeechSession(url, sampleRate, uttId, size, userDevice, opt, termId)
    }

    companion object {
        private const val DEFAULT_URL = "https://feedback.speech.example/SpeechService/v3/feedback"
    }
}
