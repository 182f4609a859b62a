/*
 * Wraps a client from ClientRegistry and runs its connect, disconnect and command calls on
 * Dispatchers.IO, suspending callers instead of blocking them.
 */
package smtp

import mail.address.InputStreamProvider
import registry.ClientRegistry
import smtp.reply.Reply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mail.imap.transport.ImapClient

class SmtpClient {
    val client: ImapClient = ClientRegistry.create()

    /**
     * Returns whatever string the wrapped client's connect yields.
     */
    suspend fun connect(host: String, port: Int): String = withContext(Dispatchers.IO) {
        client.connect(host, port)
    }

    suspend fun disconnect() = withContext(Dispatchers.IO) {
        client.disconnect()
    }

    /**
     * Sends the provider's command and returns the client's reply.
     */
    suspend fun execute(command: InputStreamProvider): Reply = withContext(Dispatchers.IO) {
        client.sendCommand(command)
    }
}
