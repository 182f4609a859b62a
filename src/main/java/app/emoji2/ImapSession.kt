package app.emoji2

import app.auth.TokenClient
import app.imap.ImapClient
import app.imap.mark.ReplacedMark
import app.imap.parser.ParseException
import app.imap.response.Response
import app.imap.response.Update
import app.imap.status.ResponseStatus
import app.imap2.ImapTag
import email.Header.ContentHeader.ContentTransferEncodingHeader
import java.io.IOException
import java.io.OutputStream
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import mail.imap.command.SelectCommand

class ImapSession(
    private val host: String,
    private val port: Int,
    private val imapClient: ImapClient,
    private val tokenClient: TokenClient,
    private val authenticationId: String,
) {
    /** Name of the currently selected folder. */
    private var selectedFolder: String? = null

    /** Represents the current operating state. */
    enum class State { NOT_CONNECTED, CONNECTED, AUTHENTICATED, SELECTED }

    /** Get current state. */
    var state = State.NOT_CONNECTED
        private set

    private val commandCounter = AtomicInteger()
    private suspend fun authenticate() {
        val accessToken = tokenClient.getAccessToken(authenticationId) ?: throw ImapException.ImapCommandException(message = "Could not obtain an access token.")

        val commandSpec = CommandFactory.authenticateCommand(authenticationId, accessToken).invoke()
        // A malformed server reply is treated as a failed authentication.
        val response = try {
            imapClient.execute(nextTag(), commandSpec.imapCommand)
        } catch (e: ParseException) {
            throw ImapException.ImapCommandException(message = "Authentication failed.", commandSpec)
        }

        if (response.done.status != ResponseStatus.OK) {
            throw ImapException.ImapCommandException(message = "Authentication failed.", commandSpec)
        } else {
            if (state < State.AUTHENTICATED) {
                state = State.AUTHENTICATED
            }
        }
    }

    private suspend fun connect(): String {
        val greeting = imapClient.connect(host, port)

        if (state < State.CONNECTED) {
            state = State.CONNECTED
        }

        return greeting
    }

    private fun nextTag() = ImapTag(commandCounter.incrementAndGet().toString())

    private suspend fun isConnected(): Boolean {
        return try {
            val response = imapClient.execute(nextTag(), CommandFactory.createParser())
            response.done.status == ResponseStatus.OK
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun prepare(folderName: String?, forceReselect: Boolean) {
        if (state < State.CONNECTED) {
            connect()
        }

        if (state < State.AUTHENTICATED) {
            authenticate()
        }

        if (folderName != null && (state < State.SELECTED || selectedFolder != folderName || forceReselect)) {
            select(folderName)
        }
    }

    private suspend fun <T> retry(times: Int = 3, initialDelay: Long = 500L, factor: Double = 2.0, block: suspend () -> T): T {
        var waitMillis = initialDelay

        repeat(times - 1) {
            try {
                return block()
            } catch (e: ParseException) {
                if (e.message == "") {
                    imapClient.disconnect()
                    state = State.NOT_CONNECTED
                } else {
                    throw e
                }
            } catch (e: SocketTimeoutException) {
                imapClient.disconnect()
                state = State.NOT_CONNECTED
            } catch (e: SSLException) {
                // Temporarily change connection state to not connected to recover automatically.
                imapClient.disconnect()
                state = State.NOT_CONNECTED
            } catch (e: IOException) {
                if (!isConnected()) {
                    imapClient.disconnect()
                    state = State.NOT_CONNECTED
                }
            } catch (e: ImapException.SessionExpiredException) {
                // Change connection state to not connected to reconnect.
                imapClient.disconnect()
                state = State.NOT_CONNECTED
            } catch (e: ImapException.ImapCommandException) {
                tokenClient.getNewAccessToken(authenticationId)
                imapClient.disconnect()
                state = State.NOT_CONNECTED
            }

            delay(waitMillis)
            waitMillis = (waitMillis * factor).toLong()
        }

        return block()
    }

    private suspend fun select(folderName: String) {
        val commandSpec = CommandFactory.selectCommand(folderName).invoke()
        val response = imapClient.execute(nextTag(), commandSpec.imapCommand)

        when (response.done.status) {
            ResponseStatus.OK -> {
                state = State.SELECTED
                selectedFolder = folderName
            }
            ResponseStatus.BYE -> {
                throw ImapException.SessionExpiredException(message = "Session expired.", commandSpec)
            }
            ResponseStatus.NO -> {
                throw ImapException.ImapFailureException(response.done.text, commandSpec)
            }
            else -> {
                throw ImapException.ImapNonexistentException(response.done.text, commandSpec)
            }
        }
    }

    /**
     * Execute the command where the command is generated [commandGenerator] by sending to the IMAP server.
     *
     * @param commandGenerator a function generating an IMAP command that is going to be sent.
     * @param folderName the name of the folder to select before the command. If you want to perform without selecting a folder, you can pass null.
     * @param reSelect whether reselect the specified folder if it is already selected.
     */
    suspend fun execute(commandGenerator: () -> Command, folderName: String?, reSelect: Boolean): Response = retry {
        prepare(folderName, reSelect)

        val commandSpec = commandGenerator()
        require(commandSpec.imapCommand !is SelectCommand) { "Do not use select command directly." }

        val response = imapClient.execute(nextTag(), commandSpec.imapCommand)

        response.checkResponse(commandSpec)
    }

    /**
     * Execute the command where the command is generated [commandGenerator] by sending to the IMAP server.
     *
     * @param commandGenerator a function generating an IMAP command that is going to be sent.
     * @param mechanism the Content-Transfer-Encoding mechanism of the response body.
     * @param folderName the name of the folder to select before the command. If you want to perform without selecting a folder, you can pass null.
     * @param replacedMark the replacement mark passed on to the streaming execution.
     * @param reSelect whether reselect the specified folder if it is already selected.
     */
    fun executeOnStreaming(
        commandGenerator: () -> Command,
        mechanism: ContentTransferEncodingHeader.Mechanism,
        outputStream: OutputStream,
        folderName: String? = null,
        replacedMark: ReplacedMark = ReplacedMark("replaced"),
        reSelect: Boolean = false
    ): Flow<Update> = flow {
        retry { prepare(folderName, reSelect) }

        val commandSpec = commandGenerator()

        require(commandSpec.imapCommand !is SelectCommand) { "Do not use select command directly." }

        emitAll(imapClient.executeOnStreaming(nextTag(), commandSpec.imapCommand, mechanism, replacedMark, outputStream).onEach {
            if (it is Update.ResponseUpdate) {
                it.response.checkResponse(commandSpec)
            }
        })
    }
}
