/*
 * Buffers raw audio in a fixed-size direct ByteBuffer, then encodes the whole buffer and sends it,
 * with the utterance id, option mode and term id, through a FeedbackApi. Chunks go in through
 * appendAudio, and recognize sends everything appended since the last clear. The secondary
 * constructor builds a REST client with device headers and a 16-bit FLAC encoder.
 */
package app.speech.feedback

import app.audio.SampleBit
import app.audio.SampleRate
import app.feedback.FeedbackApi
import app.feedback.FeedbackApiClient
import app.feedback.FeedbackApiResponse
import app.http2.RestClient
import app.speech2.RequestHeaders
import audio.encode.Encoder2
import audio.encode.FlacEncoder
import network.DeviceInfo
import org.json.JSONException
import qualanex.QualaNexParams
import java.nio.ByteBuffer

class BufferedSpeechSession(
        private val apiCaller: FeedbackApi,
        private val sampleRate: SampleRate,
        private val uttId: String?,
        private val encoder: Encoder2,
        size: Int,
        private val opt: QualaNexParams.OptionMode?,
        private val termId: String?,
        private val buffer: ByteBuffer = ByteBuffer.allocateDirect(size)
) : SpeechSession {

    constructor(
            url: String,
            sampleRate: SampleRate,
            uttId: String?,
            size: Int,
            userDevice: DeviceInfo,
            opt: QualaNexParams.OptionMode?,
            termId: String?
    ) : this(
            FeedbackApiClient(RestClient(RequestHeaders.buildHeaders(userDevice)), url),
            sampleRate,
            uttId,
            FlacEncoder(sampleRate, SampleBit.SampleBit16),
            size,
            opt,
            termId
    )

    @Throws(JSONException::class)
    override fun recognize(): FeedbackApiResponse {
        // flip sets the limit to the bytes written and the position to 0. For example, 6400 bytes
        // appended into a 32000-byte buffer leave only those 6400 bytes for the encoder.
        buffer.flip()
        val qualaNexParams = QualaNexParams(
            buffer = encoder.encode(buffer),
            codec = encoder.format,
            sampleRate = sampleRate,
            uttId = uttId,
            opt = opt,
            termId = termId
        )
        // clear runs only when execute returns normally, which readies the buffer for a new
        // utterance. If execute throws, the clear is skipped.
        return apiCaller.execute(qualaNexParams).also {
            buffer.clear()
        }
    }

    override fun appendAudio(src: ByteBuffer) {
        src.rewind()
        // rewind copies src from its start up to its limit, whatever its current position.
        // ByteBuffer.put throws BufferOverflowException when the total audio exceeds the buffer's
        // remaining space.
        buffer.put(src)
    }
}
