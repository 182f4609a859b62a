package audio.encode

import app.audio.SampleBit
import app.audio.SampleRate
import audio.AudioCodec
import jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder
import java.nio.ByteBuffer

/**
 * Mono FLAC through the native codec. The native encoder takes 16-bit samples only.
 */
class FlacEncoder(sampleRate: SampleRate, sampleBit: SampleBit) : Encoder2 {

    init {
        require(sampleBit == SampleBit.SampleBit16) { "sampleBit: $sampleBit" }
    }

    private val encoder = AudioEncoder(AudioCodec.FLAC.extension, sampleRate.rate, 1)

    override val format: AudioCodec = AudioCodec.FLAC

    override fun encode(src: ByteBuffer): ByteBuffer {
        if (!src.hasRemaining()) return ByteBuffer.allocateDirect(0)
        // FLAC never needs much more room than the PCM it packs; the slack covers the frame
        // headers of short input.
        val dst = ByteBuffer.allocateDirect(src.remaining() + HEADER_SLACK)
        encoder.encode(dst, src)
        return dst
    }

    override fun release() {
        encoder.release()
    }

    private companion object {
        const val HEADER_SLACK = 1024
    }
}
