/*
 * Holds the recording parameters and derives byte sizes from them: frameSize comes from
 * PcmSizeCalculator using the rate, bit depth and pitchTime, and bufferSize is twice the larger of
 * frameSize and the platform minimum AudioRecord buffer. Because this is a data class, equality
 * and copy cover every constructor value, including the private pitchTime.
 */
package audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.audio.SampleBit
import app.audio.SampleRate
import app.audio2.AudioRecordException
import network.PcmSizeCalculator
import kotlin.math.max

/**
 * audioFocusMode is a var, so changing it on an instance also changes that instance's equals and
 * hashCode results.
 */
data class AudioConfig(
    val sampleRate: SampleRate = SampleRate.SampleRate16000,
    val channelConfig: Int = AudioFormat.CHANNEL_IN_MONO, // モノラル入力チャンネルを指定
    val sampleBit: SampleBit = SampleBit.SampleBit16,
    private val pitchTime: Int = 100,
    val audioSource: Int = MediaRecorder.AudioSource.VOICE_RECOGNITION, // 録音に使用する音声ソースを指定
    var audioFocusMode: AudioFocusMode = AudioFocusMode.withPlay,
) {
    /**
     * This value is what bufferSize passes to getMinBufferSize as its audioFormat argument, not
     * only a byte count.
     */
    val bytesPerSample: Int = when (sampleBit) {
        SampleBit.SampleBit16 -> 2
        SampleBit.SampleBit8 -> 3
    }

    internal val frameSize: Int = PcmSizeCalculator.calculateByteSize(
        sampleRate.rate,
        sampleBit.bits,
        pitchTime,
    )

    /**
     * 録音に必要なバッファサイズを計算
     */
    internal val bufferSize by lazy {
        // Lazy, so getMinBufferSize runs, and any AudioRecordException is thrown, on the first
        // read of bufferSize rather than at construction. Example: a frameSize of 3200 and a
        // platform minimum of 1280 give max 3200, doubled to 6400.
        max(
            frameSize,
            queryMinBufferSize(
                sampleRateInHz = sampleRate.rate,
                channelConfig = channelConfig,
                audioFormat = bytesPerSample,
            ),
        ) * 2
    }

    companion object {
        private fun queryMinBufferSize(
            sampleRateInHz: Int,
            channelConfig: Int,
            audioFormat: Int,
        ): Int {
            val bufferSizeInBytes = AudioRecord.getMinBufferSize(
                sampleRateInHz,
                channelConfig,
                audioFormat,
            )

            // getMinBufferSize reports failure with a negative code, which is carried in the
            // exception instead of being returned as a size.
            if (bufferSizeInBytes < 0) {
                throw AudioRecordException(bufferSizeInBytes)
            }

            return bufferSizeInBytes
        }
    }
}
