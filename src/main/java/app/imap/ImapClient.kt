/*
 * Runs IMAP commands over one connection, created with the client, on Dispatchers.IO and parses
 * raw replies with ImapResponseGrammar. execute sends one tagged command and returns the parsed
 * Response. executeOnStreaming turns the connection's stream into Updates: progress passes
 * straight through, and only completed replies are parsed.
 */
package app.imap

import app.grammar.ImapResponseGrammar
import app.imap.response.Response
import app.imap.response.Update
import app.imap2.ImapResponse
import app.imap2.ImapTag
import command.ImapCommand
import app.imap.mark.ReplacedMark
import app.imap.parser.ParseException
import app.imap2.ImapConnectionFactory
import email.Header.ContentHeader.ContentTransferEncodingHeader.Mechanism
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import parser.getOrThrow
import java.io.OutputStream

class ImapClient {
    private val client = ImapConnectionFactory.create()

    suspend fun connect(server: String, port: Int): String = withContext(Dispatchers.IO) {
        client.connect(server, port)
    }

    suspend fun disconnect() = withContext(Dispatchers.IO) {
        client.disconnect()
    }

    suspend fun execute(tag: ImapTag, command: ImapCommand): Response = withContext(Dispatchers.IO) {
        val rawResponse = client.sendCommand(
            tag,
            command
        )

        val result = ImapResponseGrammar.serverResponse.parseAll(rawResponse.body)
        // A failed parse reports every expected token
        if (result.isLeft) {
            throw ParseException(result.left.expected.joinToString(", "))
        }
        // The cast assumes serverResponse produces a Response; any other parsed type fails here
        // with ClassCastException.
        result.getOrThrow() as Response
    }

    fun executeOnStreaming(
        tag: ImapTag,
        command: ImapCommand,
        mechanism: Mechanism,
        replacedMark: ReplacedMark,
        outputStream: OutputStream
    ): Flow<Update> {
        // Nothing here switches to Dispatchers.IO, so the mapping below runs in the collector's
        // context unless the caller applies flowOn.
        val upstream = client.stream(
            tag,
            command,
            mechanism,
            replacedMark,
            outputStream,
        )

        return upstream.map { imapResponse ->
            val update: Update = when (imapResponse) {
                is ImapResponse.Progress -> Update.ProgressUpdate(imapResponse.progress)
                is ImapResponse.Completed -> {
                    val result = ImapResponseGrammar.serverResponse.parseAll(imapResponse.rawResponse.body)
                    // Same check as in execute; throwing inside map ends the flow, and the
                    // collector receives the ParseException.
                    if (result.isLeft) {
                        throw ParseException(result.left.expected.joinToString(", "))
                    }
                    Update.ResponseUpdate(result.getOrThrow() as Response)
                }
            }
            update
        }
    }
}
