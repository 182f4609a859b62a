package app.audio2

import android.Manifest
import android.media.AudioRecord
import androidx.annotation.RequiresPermission
import audio.AudioConfig

/** [AudioRecord] のインスタンスを生成する委譲。得たインスタンスは外部で解放する必要がある。 */
interface AudioRecordFactory {
    /**
     * [AudioRecord] のインスタンスを生成する。得たインスタンスは外部で解放する必要がある。
     *
     * @param audioConfig [AudioConfig]
     * @return [AudioRecord]
     */
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    fun createAudioRecord(audioConfig: AudioConfig): AudioRecord
}
