/*
 * Produces the SMTP DATA exchange as two streams: the DATA line, then the built message passed
 * through SmtpDotInputStream and followed by the CRLF.CRLF terminator.
 */
package smtp.command

import http.body.SmtpDotInputStream
import http.body.concat
import http.body.toInputStream
import http.multipart.MimeMessage
import mail.address.InputStreamProvider
import java.io.ByteArrayInputStream
import java.io.InputStream

class DataCommand(private val message: MimeMessage) : InputStreamProvider {

    /**
     * A getter, so each access builds the message again and returns fresh, unread streams.
     */
    override val openStreams: List<InputStream>
        get() {
            val command = java.lang.StringBuilder()
                .append("DATA\r\n")
                .toString()
                .toInputStream()

            val messageStream = SmtpDotInputStream(message.build().inputStream)

            val terminationSection = "\r\n.\r\n".toByteArray(Charsets.US_ASCII)
                .let { ByteArrayInputStream(it) }

            val body = listOf(
                messageStream,
                terminationSection
            ).concat()

            return listOf(command, body)
        }
}
