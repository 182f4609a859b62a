/*
 * Builds the audio-format JSON: codec extension and sample rate are always written, while channels
 * appears only when non-null.
 */
package recognition

import audio.AudioCodec
import app.audio.SampleRate
import org.json.JSONObject

class AudioFormat(
    private val codec: AudioCodec,
    private val sampleRate: SampleRate,
    private val channels: Int? = null
) {
    fun toJson(): JSONObject =
        JSONObject().apply {
            put("codec", codec.extension)
            put("sampleRate", sampleRate.rate)
            putOpt("channels", channels)
        }
}
