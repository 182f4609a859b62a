/*
 * Records through AudioRecorder and exposes the captured PCM through a ring buffer. start
 * registers a callback whose onData writes each chunk into the buffer, and read drains the
 * buffer's read side. An error reported by the recorder is stored and rethrown by later reads.
 * Reads only see data after start, and close stops the recorder before firing onClosed.
 */
package audio

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.audio2.AudioFocusController
import app.audio2.AudioRecorder
import app.audio2.ByteRingBuffer
import app.audio2.RecordingCallback
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import network.PcmSizeCalculator

/**
 * The primary constructor takes a recorder that is already built; the default buffer is sized from
 * that recorder's config.
 */
open class RecordingAudioSource internal constructor(
    private val context: Context,
    private val voiceRecorder: AudioRecorder,
    private val buffer: ByteRingBuffer = DEFAULT_RingBuffer(voiceRecorder.audioConfig),
    override var onOpened: () -> Unit = {},
    override var onClosed: () -> Unit = {},
) : AudioSource {
    // Builds the recorder from the config with the given executor and an AudioFocusController on
    // this context; a null buffer is replaced by a default ring buffer built from the same config.
    constructor(
        context: Context,
        audioConfig: AudioConfig,
        executorService: ExecutorService,
        buffer: ByteRingBuffer?,
    ) : this(
        context = context,
        voiceRecorder = AudioRecorder(
            audioConfig,
            executor = executorService,
            audioFocusController = AudioFocusController(context),
        ),
        buffer = buffer ?: DEFAULT_RingBuffer(audioConfig),
    )

    // Read once from the recorder's config at construction.
    override val config = AudioSource.AudioSourceConfig(
        sampleRate = voiceRecorder.audioConfig.sampleRate,
        sampleBit = voiceRecorder.audioConfig.sampleBit,
    )

    /**
     * @ throws IllegalStateException マイク許可がない場合
     */
    override fun checkPermission() {
        // Throws without a message when RECORD_AUDIO is not granted; nothing here requests the
        // permission.
        if (!isPermissionGranted(context)) {
            throw IllegalStateException()
        }
    }

    // Receives each recorder callback after the ring buffer has been updated; only this class can
    // assign it.
    var listener: RecordingCallback? = null
        private set
    // Set from the recorder's onError and never cleared, so once it is set every later read throws
    // it.
    private var pendingError: Throwable? = null

    override fun read(
        dist: ByteBuffer,
        offset: Int,
        readLength: Int,
    ): Int {
        pendingError?.let { e ->
            throw e
        }

        // The returned count is whatever the ring buffer's read side copies into dist.
        return buffer.読み込み側.read(dist)
    }

    override fun close() {
        // The recorder stops first, then super.close fires onClosed.
        voiceRecorder.stop()
        super.close()
    }

    override fun start(): AudioSource {
        voiceRecorder.start(
            object : RecordingCallback {
                override fun onStop() {
                    listener?.onStop()
                }

                override fun onData(buf: ByteBuffer, size: Int) {
                    // Limiting to size writes only the valid bytes. write advances the position,
                    // so rewind resets it to 0 while keeping the limit at size, which lets the
                    // listener see the same bytes.
                    buf.limit(size)
                    buffer.write(buf)
                    buf.rewind()
                    listener?.onData(buf, size)
                }

                override fun onStart() {
                    listener?.onStart()
                }

                override fun onError(t: Throwable) {
                    // Stored before the listener is notified, so the next read rethrows it.
                    pendingError = t
                    listener?.onError(t)
                }
            },
        )
        // super.start fires onOpened after the recorder has started and returns this.
        return super.start()
    }

    companion object {
        /**
         * Capacity comes from PcmSizeCalculator with the config's rate and bit depth and 20000 as
         * the third argument, the slot AudioConfig fills with pitchTime.
         */
        private fun DEFAULT_RingBuffer(audioConfig: AudioConfig) =
            ByteRingBuffer.allocate(
                PcmSizeCalculator.calculateByteSize(
                    audioConfig.sampleRate.rate,
                    audioConfig.sampleBit.bits,
                    20000,
                ),
            )

        /**
         * マイク許可が得られたか判定
         */
        fun isPermissionGranted(context: Context): Boolean =
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED
    }
}
