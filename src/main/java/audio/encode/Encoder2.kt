package audio.encode

import audio.AudioCodec
import java.nio.ByteBuffer

/**
 * Encodes PCM frames into [format]. Call [release] once no more frames follow.
 */
interface Encoder2 {
    val format: AudioCodec

    /** Encodes the bytes from src's position to its limit; the result is read from position 0. */
    fun encode(src: ByteBuffer): ByteBuffer

    fun release()
}
