/*
 * Builds a RecordingAudioSource on each call, and every source gets the same AudioConfig and one
 * shared single-thread executor. A given ring buffer is shared by all sources; a null one leads to
 * a separate buffer per source.
 */
package audio

import android.content.Context
import app.audio2.ByteRingBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DefaultAudioSourceFactory(
    private val context: Context,
    private val audioConfig: AudioConfig = AudioConfig(),
    private val buffer: ByteRingBuffer? = null,
) : AudioSourceFactory {
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    override fun createSource(): AudioSource {
        val source = RecordingAudioSource(
            context,
            audioConfig,
            executorService,
            buffer,
        )
        return source
    }
}
