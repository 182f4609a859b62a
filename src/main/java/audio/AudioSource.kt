/*
 * Defines a closable audio input that callers start, read PCM bytes from, and close. The default
 * start and close fire the onOpened and onClosed hooks, so overrides call super to keep them
 * firing.
 */
package audio

import app.audio.SampleBit
import app.audio.SampleRate
import java.io.Closeable
import java.nio.ByteBuffer

/**
 * 様々な音声入力手段を抽象化するためのInterface
 */
interface AudioSource : Closeable {
    /**
     * @throws IllegalStateException 音声取得許可がない場合
     */
    fun checkPermission()

    fun read(
        dist: ByteBuffer,
        offset: Int,
        readLength: Int,
    ): Int

    /**
     * Allocates a new direct buffer on every call and returns it covering only the bytes read; for
     * example, readLength 640 with 400 read gives position 0 and limit 400.
     */
    fun readBuffer(readLength: Int): ByteBuffer {
        val src = ByteBuffer.allocateDirect(readLength)
        val size = read(src, 0, readLength)
        src.position(0)
        src.limit(size)
        return src
    }

    override fun close() {
        onClosed.invoke()
    }

    fun start(): AudioSource {
        onOpened.invoke()
        return this
    }

    val config: AudioSourceConfig

    val onOpened: () -> Unit

    val onClosed: () -> Unit

    class AudioSourceConfig(
        val sampleRate: SampleRate,
        val sampleBit: SampleBit,
    )
}
