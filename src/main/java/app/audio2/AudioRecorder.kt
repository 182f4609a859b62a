/*
 * Captures audio on an executor thread and hands each filled buffer to a RecordingCallback; in
 * mute mode it requests audio focus first. start submits runRecordingLoop and keeps its Future in
 * recordingTask. stop cancels that task with interruption and abandons focus. recordingTask is the
 * shared state: the loop checks it under this object's lock before each onData, so no data is
 * delivered once stop has returned. The AudioRecord is created, started, stopped and released
 * entirely on the loop thread.
 */
package app.audio2

import android.Manifest
import android.annotation.SuppressLint
import android.media.AudioRecord
import androidx.annotation.RequiresPermission
import audio.AudioConfig
import audio.AudioFocusMode
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 録音。
 */
class AudioRecorder(
    val audioConfig: AudioConfig = AudioConfig(),
    private val audioRecordFactory: AudioRecordFactory = DefaultAudioRecordFactory,
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
    private val audioFocusController: AudioFocusController,
) {

    /**
     * Non-null from start until stop or the task's own exit; read and written only under this
     * object's monitor.
     */
    private var recordingTask: Future<*>? = null

    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    @Synchronized
    fun start(callback: RecordingCallback?) {
        // A start while a task is active is ignored, along with its callback.
        if (recordingTask != null) {
            return
        }

        if (audioConfig.audioFocusMode == AudioFocusMode.mute) {
            audioFocusController.requestFocus()
        }

        // The lambda's synchronized block cannot run until start returns and releases the lock. By
        // then both task and recordingTask are assigned, so the identity check compares real
        // values.
        var task: Future<*>? = null
        task = executor.submit {
            runRecordingLoop(callback)
            // Cleared on every exit, so start can run again after an error; a later task is kept.
            synchronized(this) {
                if (recordingTask === task) {
                    recordingTask = null
                }
            }
        }
        recordingTask = task
    }

    @Synchronized
    fun stop() {
        recordingTask?.cancel(true)
        recordingTask = null
        audioFocusController.abandonFocus()
    }

    @SuppressLint("MissingPermission")
    private fun runRecordingLoop(callback: RecordingCallback?) {
        try {
            val audioRecord = audioRecordFactory.createAudioRecord(audioConfig)

            try {
                if (audioRecord.state == AudioRecord.STATE_UNINITIALIZED) {
                    callback?.onError(AudioRecordException(audioRecord.state))

                    return
                }

                audioRecord.startRecording()
                callback?.onStart()

                val bb = ByteBuffer.allocateDirect(audioConfig.frameSize)
                while (!Thread.interrupted()) {
                    bb.clear()
                    val size = audioRecord.read(bb, audioConfig.frameSize)

                    if (size > 0) {
                        var cont = true
                        synchronized(this) {
                            // stop nulls recordingTask under the same lock. Checking here means a
                            // read that was already in progress when stop ran is dropped instead
                            // of delivered.
                            if (recordingTask == null || Thread.interrupted()) {
                                cont = false
                                return@synchronized
                            }

                            callback?.onData(bb, size)
                        }
                        if (!cont) {
                            break
                        }
                    }
                    // A negative read result is an AudioRecord error code. It is reported through
                    // onError, and the loop ends without stop or onStop; finally still releases
                    // the recorder.
                    if (size < 0) {
                        callback?.onError(AudioRecordException(size))
                        return
                    }
                }

                audioRecord.stop()
                callback?.onStop()
            } finally {
                // Runs on every exit after creation, including the early return for an
                // uninitialized recorder.
                audioRecord.release()
            }
        } catch (t: Throwable) {
            // Catches failures from the factory as well as from the loop, so the callback hears
            // about errors from creation too.
            callback?.onError(t)
        }
    }
}
