package mail.imap.auth

import command.ImapCommand
import app.imap2.ImapTag
import http.body.toInputStream
import java.io.InputStream

/**
 * IMAP AUTHENTICATE with a SASL mechanism. The first response (already Base64) goes on the command
 * line as its initial response (SASL-IR, RFC 4959); each further one is sent as its own part after
 * the server's "+" continuation.
 */
class AuthenticateCommand(
    private val mechanism: String,
    private val responses: List<String>
) : ImapCommand {

    override fun encode(tag: ImapTag): List<InputStream> {
        return listOf((listOf("$tag AUTHENTICATE $mechanism") + responses.take(1)).joinToString(" ", postfix = "\r\n").toInputStream()) +
            responses.drop(1).map { "$it\r\n".toInputStream() }
    }

}
