package audio.encode

import app.audio.SampleBit
import app.audio.SampleRate
import audio.AudioCodec
import jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder
import java.nio.ByteBuffer

/**
 * Mono Speex through the native codec. The native encoder takes 16-bit samples only.
 */
class SpeexEncoder(sampleRate: SampleRate, sampleBit: SampleBit) : Encoder2 {

    init {
        require(sampleBit == SampleBit.SampleBit16) { "sampleBit: $sampleBit" }
    }

    private val encoder = AudioEncoder(AudioCodec.SPEEX.extension, sampleRate.rate, 1)

    override val format: AudioCodec = AudioCodec.SPEEX

    override fun encode(src: ByteBuffer): ByteBuffer {
        // A read that brought no audio (the microphone had none yet) encodes to nothing: the
        // recognizer sends nothing for it; the native encoder takes it as a failure.
        if (!src.hasRemaining()) return ByteBuffer.allocateDirect(0)
        // Speex packs PCM far below its size; the slack covers the headers of short input.
        val dst = ByteBuffer.allocateDirect(src.remaining() + HEADER_SLACK)
        encoder.encode(dst, src)
        return dst
    }

    override fun release() {
        encoder.release()
    }

    companion object {
        private const val HEADER_SLACK = 1024

        /** A factory that makes one new [SpeexEncoder] per recognition session. */
        fun createFactory(): EncoderFactory = object : EncoderFactory {
            override val format: AudioCodec = AudioCodec.SPEEX

            override fun create(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int): Encoder2 =
                SpeexEncoder(sampleRate, sampleBit)
        }
    }
}
