package app.imap2

import http.body.HostVerifyingSocketConnector
import http.body.SocketConnection

/**
 * Makes the connection an ImapClient talks over: TLS from the start, with the server certificate
 * checked against the mail host.
 */
object ImapConnectionFactory {
    private const val host = "imap.gmail.com"

    fun create(): ImapConnection = ImapConnection(HostVerifyingSocketConnector(host, ::SocketConnection))
}
