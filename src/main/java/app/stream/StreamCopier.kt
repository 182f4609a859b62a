/*
 * Copies an input stream into a fixed output stream and advances the monitor's scroll offset by
 * the bytes copied.
 */
package app.stream

import app.util.IoUtils
import app.web.ScrollableView
import java.io.InputStream
import java.io.OutputStream

class StreamCopier(private val outputStream: OutputStream) : StreamWriter {
    override fun write(inputStream: InputStream, url: String?, name: String?, progressMonitor: ScrollableView?): Boolean {
        try {
            val numBytesRead = IoUtils.copy(inputStream, outputStream, false, progressMonitor)
            progressMonitor?.let {
                it.scrollOffset = it.scrollOffset + numBytesRead
            }
            // A negative count from the copy yields false.
            return numBytesRead >= 0
        } finally {
            // Runs even if the copy throws, so a later write would target a closed stream.
            outputStream.close()
        }
    }
}
