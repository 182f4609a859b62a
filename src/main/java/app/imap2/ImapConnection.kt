/*
 * Speaks IMAP over one socket obtained from the injected connector. connect reads the server
 * greeting. sendCommand and stream then write each encoded part of a command and read
 * CR-terminated lines until the tagged completion, a BYE, or a "+" continuation that calls for the
 * next part. sendCommand returns all the text with literals inlined. stream instead decodes
 * literals into a caller's stream, emits progress and leaves a mark where each literal was. Each
 * byte becomes one char, so text is handled as 8-bit.
 */
package app.imap2

import command.ImapCommand
import email.Header.ContentHeader.ContentTransferEncodingHeader.Mechanism
import http.body.Connection
import http.body.ProgressInputStream
import http.body.SocketConnector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.imap.mark.ReplacedMark
import org.apache.james.mime4j.codec.Base64InputStream
import org.apache.james.mime4j.codec.QuotedPrintableInputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ImapConnection(private val socketFactory: SocketConnector) : Closeable {
    private var socket: Connection? = null
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null

    override fun close() {
        disconnect()
    }

    /**
     * Fails if a socket is already held. It opens a new one with a 5000 ms read timeout and
     * returns the greeting line without its line ending.
     */
    fun connect(host: String, port: Int): String {
        if (socket != null) {
            throw IOException("The connection has already been established.")
        }

        socketFactory.connect(host, port).apply {
            setSoTimeout(5000)
            socket = this
            inputStream = this.getInputStream()
            outputStream = this.getOutputStream()
        }

        val text: StringBuilder = StringBuilder()
        while (true) {
            when (val byte: Int = inputStream!!.read()) {
                -1 -> break
                // A CR ends the line, and the byte after it, expected to be LF, is read and
                // dropped.
                13 -> {
                    inputStream!!.read()
                    break
                }

                else -> text.append(byte.toChar())
            }
        }

        return text.toString().also { text.delete(0, it.length) }
    }

    /**
     * Only the socket is cleared, but that alone makes sendCommand and stream refuse to run until
     * connect is called again.
     */
    fun disconnect() {
        socket?.close()
        socket = null
    }

    @Throws(IOException::class)
    fun sendCommand(tag: ImapTag, command: ImapCommand): ImapRawResponse {
        if (socket == null || inputStream == null || outputStream == null) {
            throw IOException("The socket has not been initialized.")
        }

        val text: StringBuilder = StringBuilder()
        val response: StringBuilder = StringBuilder()

        // Matches a line that ends by announcing a literal, such as "* 1 FETCH (BODY[] {12}", and
        // captures 12.
        val literalNumberRegex = Regex("""^.+\{([0-9]+)\}$""")
        val byeCodeRegex = Regex("""^\* BYE""", RegexOption.IGNORE_CASE)

        // Parts after the first are sent only once a "+" line or end of input has ended the read
        // loop for the previous part.
        command.encode(tag).forEach { stream ->
            stream.copyTo(outputStream!!)
            outputStream!!.flush()

            while (true) {
                when (val byte: Int = inputStream!!.read()) {
                    -1 -> break
                    13 -> {
                        inputStream!!.read()

                        val line: String = text.toString().also { text.delete(0, it.length) }
                        response.append(line + "\r\n")

                        val literalNumber: MatchResult? = literalNumberRegex.find(line)
                        val isBye: MatchResult? = byeCodeRegex.find(line)

                        // With {12}, the next twelve bytes are copied verbatim, including any CR
                        // or LF inside them, or fewer if the stream ends. Reading then resumes for
                        // the rest of the response line.
                        if (literalNumber != null) {
                            val number: Long = literalNumber.groupValues[1].toLong()

                            for (i in 0 until number) {
                                val byteData: Int = inputStream!!.read()
                                if (byteData == -1) break
                                text.append(byteData.toChar())
                            }

                            val data = text.toString().also { text.delete(0, it.length) }
                            response.append(data)
                            // This skips the BYE, "+" and tag checks for the line that announced
                            // the literal.
                            continue
                        }

                        // An untagged BYE returns the text so far without waiting for a tagged
                        // line.
                        if (isBye != null) {
                            return ImapRawResponse(tag = tag, body = response.toString())
                        }

                        if (line.startsWith("+")) break
                        // The tag followed by a space marks the completion line, for example "A001
                        // OK done" for tag A001.
                        if (line.startsWith("$tag ")) {
                            return ImapRawResponse(tag = tag, body = response.toString())
                        }
                    }

                    else -> text.append(byte.toChar())
                }
            }
        }

        return ImapRawResponse(tag = tag, body = response.toString())
    }

    /**
     * Follows the same reading rules as sendCommand, but as a cold flow on the IO dispatcher, so
     * nothing is sent until the flow is collected. Literal bodies go to output rather than into
     * the text. output is closed before Completed is emitted.
     */
    fun stream(
        tag: ImapTag,
        command: ImapCommand,
        mechanism: Mechanism,
        replacedMark: ReplacedMark,
        output: java.io.OutputStream
    ): Flow<ImapResponse> = flow {
        if (socket == null || inputStream == null || outputStream == null) {
            throw IOException("The socket has not been initialized.")
        }

        val response: StringBuilder = StringBuilder()
        val text: StringBuilder = StringBuilder()

        val literalNumberRegex = Regex("""^.+\{([0-9]+)\}$""")
        val byeCodeRegex = Regex("""^\* BYE""", RegexOption.IGNORE_CASE)

        loop@ for (stream in command.encode(tag)) {
            stream.copyTo(outputStream!!)
            outputStream!!.flush()

            while (true) {
                val input: InputStream = inputStream!!

                when (val byte = input.read()) {
                    -1 -> break
                    13 -> {
                        inputStream!!.read()
                        val line: String = text.toString().also { text.delete(0, it.length) }
                        val literalNumber: MatchResult? = literalNumberRegex.find(line)

                        // For "* 1 FETCH (BODY[] {12}" the "{12}" suffix is dropped and
                        // replacedMark is appended with no CRLF, so the rest of the line read
                        // after the literal stays on the same text line.
                        if (literalNumber != null) {
                            val number: Long = literalNumber.groupValues[1].toLong()

                            // Decode the literal into the output while reporting progress
                            emitAll(
                                channelFlow<ImapResponse> {
                                    // The wrapper gets the literal length as its size limit and
                                    // pushes progress values into the channel. Its completion
                                    // closes the channel, which ends the inner flow.
                                    val stream = ProgressInputStream(
                                        inputStream = inputStream!!,
                                        sizeLimit = number,
                                        onProgress = { trySendBlocking(ImapResponse.Progress(it)) },
                                        onComplete = { channel.close() }
                                    )

                                    output.let { out ->
                                        when (mechanism) {
                                            Mechanism.BASE64 -> {
                                                Base64InputStream(stream).copyTo(out)
                                            }

                                            Mechanism.QUOTED_PRINTABLE -> {
                                                QuotedPrintableInputStream(stream).copyTo(out)
                                            }

                                            else -> stream.copyTo(out)
                                        }
                                    }
                                }
                            )

                            // The literal is replaced by the mark in the response text
                            response.append(line.dropLast("{$number}".length) + replacedMark)
                        } else if (byeCodeRegex.find(line) != null) {
                            response.append(line + "\r\n")
                            // BYE ends the whole command, and any parts not yet sent are skipped.
                            break@loop
                        } else if (line.startsWith("+")) {
                            response.append(line + "\r\n")
                            // A continuation request leaves the inner loop so that the next
                            // encoded part is written.
                            break
                        } else {
                            response.append(line + "\r\n")
                            if (line.startsWith("$tag ")) {
                                // The tagged line ends the command, and any parts not yet sent are
                                // skipped.
                                break@loop
                            }
                        }
                    }

                    else -> text.append(byte.toChar())
                }
            }
        }

        // The caller's stream is closed once, after all literals, so a cipher stream is finished.
        output.close()

        // Emitted once as the final item, carrying the text with literals replaced by the mark.
        emit(
            ImapResponse.Completed(
                ImapRawResponse(
                    tag = tag,
                    body = response.toString()
                )
            )
        )
    }.flowOn(Dispatchers.IO)

    companion object
}
