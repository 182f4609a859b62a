/*
 * Abstracts a socket-like connection (its two streams, a read timeout and closing) so callers need
 * not depend on a concrete socket.
 */
package http.body

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketException

interface Connection {
  @Throws(IOException::class)
  fun getOutputStream(): OutputStream

  @Throws(IOException::class)
  fun getInputStream(): InputStream

  @Throws(SocketException::class)
  fun setSoTimeout(timeout: Int)

  fun close()
}
