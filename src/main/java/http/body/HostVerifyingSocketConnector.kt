/*
 * Opens a TLS socket with the platform's default factory and checks the session against validHost
 * with the default hostname verifier. Only after that check passes is the socket handed to wrap to
 * become a Connection.
 */
package http.body

import java.io.IOException
import java.net.Socket
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class HostVerifyingSocketConnector(
  private val validHost: String,
  private val wrap: (Socket) -> Connection
) : SocketConnector {
  @Throws(IOException::class)
  override fun connect(host: String, port: Int): Connection {
    val socket = SSLSocketFactory.getDefault().createSocket(host, port) as SSLSocket
    try {
      // Reading the session starts the handshake if it has not run yet.
      val session = socket.session
      if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(validHost, session)) {
        throw SSLHandshakeException("Expected $validHost, found ${session.peerPrincipal} ")
      }
    } catch (e: Exception) {
      // Any failure, including the mismatch thrown above or an error reading the peer principal,
      // closes the socket before the same exception is rethrown, so no open socket is left behind.
      socket.close()
      throw e
    }
    return wrap(socket)
  }
}
