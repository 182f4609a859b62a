/*
 * AudioRecorder calls these on its recording thread: onStart, then onData for each read, then
 * onStop or onError.
 */
package app.audio2

import java.nio.ByteBuffer

interface RecordingCallback {
    fun onStart()
    fun onData(buffer: ByteBuffer, size: Int)
    fun onStop()
    fun onError(error: Throwable)
}
