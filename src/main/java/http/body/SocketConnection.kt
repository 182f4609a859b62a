/*
 * Adapts a socket to the Connection interface, passing its streams through and running timeout
 * changes and close under the instance lock.
 */
package http.body

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class SocketConnection(private val socket: Socket) : Connection {
    override fun getOutputStream(): OutputStream {
        return socket.getOutputStream()
    }

    override fun getInputStream(): InputStream {
        return socket.getInputStream()
    }

    @Synchronized
    override fun setSoTimeout(timeout: Int) {
        socket.setSoTimeout(timeout)
    }

    @Synchronized
    override fun close() {
        socket.close()
    }
}
