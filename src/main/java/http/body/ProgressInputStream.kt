/*
 * Wraps a stream so that at most sizeLimit bytes can be read. It reports the whole percentage
 * consumed through onProgress and calls onComplete once the limit is reached. Both read paths
 * count bytes and then call reportProgress. A negative limit removes the cap and turns reporting
 * off.
 */
package http.body

import java.io.IOException
import java.io.InputStream


class ProgressInputStream(
  private val inputStream: InputStream,
  private val sizeLimit: Long,
  private val onComplete: () -> Unit,
  private val onProgress: (Int) -> Unit
) : InputStream() {
  private var bytesRead: Long = 0
  private var lastPercent = 0

  private fun reportProgress(bytes: Long) {
    if (sizeLimit < 0) return
    // Example: with limit 200 and 50 bytes read, the percentage is 25. A limit of zero never
    // reaches this line, because reads return -1 first, so there is no division by zero.
    val percent = (bytes * 100 / sizeLimit).toInt()
    if (percent != lastPercent) {
      onProgress(percent)
    }
    lastPercent = percent
    // Once bytesRead hits the limit, later reads return -1 before reporting, so onComplete fires
    // on that single read.
    if (percent >= 100) {
      onComplete()
    }
  }

  @Throws(IOException::class)
  override fun close() = inputStream.close()

  @Throws(IOException::class)
  override fun read(): Int {
    // A negative size limit reads without limit.
    if (sizeLimit in 0..bytesRead) return -1
    val value = inputStream.read()
    if (value == -1) return -1
    bytesRead += 1
    reportProgress(bytesRead)
    return value
  }

  @Throws(IOException::class)
  override fun read(bytes: ByteArray) = read(bytes, 0, bytes.size)

  @Throws(IOException::class)
  override fun read(bytes: ByteArray, offset: Int, length: Int): Int {
    if (sizeLimit in 0..bytesRead) return -1
    val lengthLong = length.toLong()
    val read =
      inputStream.read(bytes, offset, (if (sizeLimit >= 0) lengthLong.coerceAtMost(sizeLimit - bytesRead) else lengthLong).toInt())
    if (read == -1) return -1
    bytesRead += read
    reportProgress(bytesRead)
    return read
  }
}
