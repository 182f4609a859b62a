package mail.imap.auth

import command.ImapCommand
import app.imap2.ImapTag
import http.body.toInputStream
import java.io.InputStream

/**
 * IMAP AUTHENTICATE with a SASL mechanism. The command line goes first; each response (already
 * Base64) is sent as its own part after the server's "+" continuation.
 */
class AuthenticateCommand(
    private val mechanism: String,
    private val responses: List<String>
) : ImapCommand {

    override fun encode(tag: ImapTag): List<InputStream> {
        return listOf("$tag AUTHENTICATE $mechanism\r\n".toInputStream()) +
            responses.map { "$it\r\n".toInputStream() }
    }

}
