/*
 * Declares the recognition backend: config exposes its settings, and openRecognizer builds a
 * Recognizer for a given sample rate, bit depth and frame size. VoiceSession calls recognize once
 * per buffer, finish only when a run ends as Stopped, and then close.
 */
package speech.recognition

import app.audio.SampleBit
import app.audio.SampleRate
import app.speech3.RecognizerConfig
import org.json.JSONException
import java.nio.ByteBuffer

interface RecognizerService {

    val config: RecognizerConfig

    interface Recognizer {
        /**
         * Returns null when the buffer yields no result.
         */
        @Throws(JSONException::class)
        fun recognize(buff: ByteBuffer): RecognizeResult?
        @Throws(JSONException::class)
        fun finish(): RecognizeResult
        @Throws(JSONException::class)
        fun close()
    }

    @Throws(JSONException::class)
    fun openRecognizer(
        sampleRate: SampleRate,
        sampleBit: SampleBit,
        frameSize: Int,
    ): Recognizer

}
