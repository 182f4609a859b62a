package mail.imap.literal

import http.body.SizedStream
import http.body.toInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset

/**
 * An IMAP string argument (RFC 3501 astring): a quoted string when the text is plain 7-bit, else a
 * synchronizing literal "{n}\r\n" followed by the octets.
 */
sealed class Literal {

    /**
     * The streams to send. A literal gives two: the "{n}\r\n" line, after which the server's "+"
     * continuation is awaited, and then the octets.
     */
    abstract fun toStreams(): List<InputStream>

    class Quoted(private val text: String) : Literal() {
        override fun toStreams(): List<InputStream> {
            val escaped = text.replace("\\", "\\\\").replace("\"", "\\\"")
            return listOf("\"$escaped\"".toInputStream())
        }

        override fun toString(): String = text
    }

    class Content(private val content: SizedStream) : Literal() {
        override fun toStreams(): List<InputStream> {
            return listOf("{${content.size}}\r\n".toInputStream(), content.inputStream)
        }
    }

    companion object {
        /**
         * Text whose octets in the charset are all 7-bit, with no NUL, CR or LF, goes as a quoted
         * string; any other text goes as a literal of its octets.
         */
        fun of(text: String, charset: Charset): Literal {
            val bytes = text.toByteArray(charset)
            val quotable = bytes.all { it in 1..127 && it != '\r'.code.toByte() && it != '\n'.code.toByte() }
            return if (quotable) {
                Quoted(text)
            } else {
                Content(SizedStream(bytes.size.toLong(), ByteArrayInputStream(bytes)))
            }
        }
    }
}
