/*
 * Pairs a stream with its byte length so lengths can be summed before anything is read. The
 * factories build multipart boundary lines and CRLF.
 */
package http.body

import mail.mime.Boundary
import java.io.ByteArrayInputStream
import java.io.InputStream

data class SizedStream(val size: Long, val inputStream: InputStream) {

  companion object Factory {
    fun boundary(boundary: Boundary, isClosing: Boolean): SizedStream {
      val boundaryString = "--$boundary${if (isClosing) "--" else ""}"
      // A closing boundary b renders as "--b--". Its length counts chars, which matches the
      // encoded bytes for ASCII text.
      val size = boundaryString.length.toLong()
      val stream = ByteArrayInputStream(boundaryString.toByteArray(Charsets.US_ASCII))
      return SizedStream(size, stream)
    }

    fun crlf(): SizedStream {
      return SizedStream(2, ByteArrayInputStream("\r\n".toByteArray(Charsets.US_ASCII)))
    }
  }
}
