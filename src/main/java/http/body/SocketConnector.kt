/*
 * Opens a Connection to a host and port, letting callers swap how connections are made.
 */
package http.body

import java.io.IOException

interface SocketConnector {
  @Throws(IOException::class)
  fun connect(host: String, port: Int): Connection
}
