/*
 * Builds a new AudioRecord directly from the AudioConfig fields on every call; the caller owns the
 * instance and must release it.
 */
package app.audio2

import android.Manifest
import android.media.AudioRecord
import androidx.annotation.RequiresPermission
import audio.AudioConfig

object DefaultAudioRecordFactory : AudioRecordFactory {
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    override fun createAudioRecord(audioConfig: AudioConfig): AudioRecord {
        return AudioRecord(
            audioConfig.audioSource,
            audioConfig.sampleRate.rate,
            audioConfig.channelConfig,
            audioConfig.bytesPerSample,
            audioConfig.bufferSize
        )
    }
}
