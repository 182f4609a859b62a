/*
 * Holds one connection from the given connector and reads the server greeting line. It then sends
 * command streams and collects reply lines until a line starts with a three-digit code. Connect
 * must run before sendCommand or disconnect, which throw IOException while no connection is set.
 * The input and output streams are lateinit and are assigned together in connect.
 */
package mail.imap.transport

import mail.address.InputStreamProvider
import smtp.reply.Reply
import smtp.reply.ReplyCode
import http.body.Connection
import http.body.SocketConnector
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ImapClient(private val socketFactory: SocketConnector) : Closeable {

    private var socket: Connection? = null
    private lateinit var inputStream: InputStream
    private lateinit var outputStream: OutputStream

    fun connect(host: String, port: Int): String {
        val socket = socketFactory.connect(host, port)
        socket.setSoTimeout(200000)
        this.socket = socket
        inputStream = socket.getInputStream()
        outputStream = socket.getOutputStream()
        val builder = StringBuilder()
        // Reads bytes up to the first CR, so the returned greeting has no line ending. If the
        // stream ends first, reading stops and whatever was read so far is returned.
        while (true) {
            val nextByte = inputStream.read()
            if (nextByte == -1) {
                break
            }
            if (nextByte != 13) {
                builder.append(nextByte.toChar())
                continue
            }
            // Skip the LF following the CR
            inputStream.read()
            break
        }
        val greeting = builder.toString()
        builder.delete(0, greeting.length)
        return greeting
    }

    fun disconnect() {
        (socket ?: throw IOException("The connection has not been established.")).close()
    }

    fun sendCommand(command: InputStreamProvider): Reply {
        if (socket == null) {
            throw IOException("The connection has not been established.")
        }
        val builder = StringBuilder()
        val lines = StringBuilder()
        // Stays CODE_250 if no line ever matches the code pattern, for example when the stream
        // ends first.
        var code: ReplyCode = ReplyCode.CODE_250
        // Each stream is written and flushed before its reply is read. Reading for that stream
        // stops at the first line such as "250 OK", and a later stream's code overwrites an
        // earlier one.
        command.openStreams.forEach { inputStream ->
            inputStream.copyTo(outputStream)
            outputStream.flush()
            val matcher = Regex("^([0-9]{3})\\s.*")
            while (true) {
                val nextByte = this.inputStream.read()
                if (nextByte == -1) {
                    break
                }
                if (nextByte != 13) {
                    builder.append(nextByte.toChar())
                    continue
                }
                // Skip the LF following the CR
                this.inputStream.read()
                val line = builder.toString()
                builder.delete(0, line.length)
                lines.append(line).append("\r\n")
                val match = matcher.find(line)
                if (match != null) {
                    code = ReplyCode.fromCode(match.groupValues[1].toInt())
                    break
                }
            }
        }
        return Reply(code, lines.toString())
    }

    override fun close() {
        disconnect()
    }

    companion object
}
