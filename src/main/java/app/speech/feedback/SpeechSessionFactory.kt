/*
 * Creates speech sessions from a sample rate, utterance id and buffer size, with option mode and
 * term id defaulting to null.
 */
package app.speech.feedback

import app.audio.SampleRate
import qualanex.QualaNexParams

interface SpeechSessionFactory {
    fun create(
            sampleRate: SampleRate,
            uttId: String?,
            size: Int,
            opt: QualaNexParams.OptionMode? = null,
            termId: String? = null
    ): SpeechSession
}
