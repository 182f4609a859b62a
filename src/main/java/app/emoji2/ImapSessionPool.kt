/*
 * Pools IMAP sessions to Gmail on port 993 with capacity 10, each built with the shared token
 * client and authentication id.
 */
package app.emoji2

import app.auth.TokenClient
import app.imap.ImapClient
import http.body.ConnectionPool

class ImapSessionPool(
    private val tokenClient: TokenClient,
    private val authenticationId: String,
) : ConnectionPool<ImapSession>(
    capacity = 10,
) {
    companion object {
        const val host = "imap.gmail.com"
        const val port = 993
    }

    override fun newInstance(): ImapSession =
        ImapSession(
            host = host,
            port = port,
            imapClient = ImapClient(),
            tokenClient = tokenClient,
            authenticationId = authenticationId,
        )

    /**
     * Sessions are handed out and taken back as they are, with no per-use setup, cleanup or
     * teardown.
     */
    override suspend fun prepare(instance: ImapSession): ImapSession =
        instance

    override suspend fun clean(instance: ImapSession) =
        Unit

    override fun destroy(instance: ImapSession) =
        Unit
}
