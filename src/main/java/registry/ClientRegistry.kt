package registry

import http.body.HostVerifyingSocketConnector
import http.body.SocketConnection
import mail.imap.transport.ImapClient

/**
 * Makes the client an SmtpClient talks over: TLS from the start, with the server certificate
 * checked against the mail submission host (the twin of ImapConnectionFactory).
 */
object ClientRegistry {
    private const val host = "smtp.gmail.com"

    fun create(): ImapClient = ImapClient(HostVerifyingSocketConnector(host, ::SocketConnection))
}
