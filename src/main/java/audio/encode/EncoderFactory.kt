package audio.encode

import app.audio.SampleBit
import app.audio.SampleRate
import audio.AudioCodec

/**
 * Makes the encoder for one recognition session; [format] is the codec its output is in.
 */
interface EncoderFactory {
    val format: AudioCodec

    fun create(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int): Encoder2
}
