/*
 * Sends one MIME message over a fresh SMTP connection on each call, authenticating with an OAuth
 * access token. The steps run in protocol order: connect, HELO, XOAUTH2, MAIL FROM, one RCPT TO
 * per recipient, DATA and a reset. Each reply is checked before the next command is sent. Any
 * throwable in that sequence becomes a logged Failure, and on success the reset reply is returned.
 */
package app.imap4

import app.api.ApiResult
import app.auth.TokenClient
import app.emoji2.CommandFactory2
import http.multipart.MimeMessage
import logging2.Logger
import mail.address.Mailbox
import mail.model.AuthenticationId
import smtp.SmtpClient
import smtp.reply.Reply

class ImapSendMessageApiImpl(
    private val tokenClient: TokenClient,
    private val host: String,
    private val port: Int
) : MessageSender {

    override suspend fun sendMessage(
        authenticationId: AuthenticationId,
        message: MimeMessage,
        from: Mailbox,
        recipients: List<Mailbox>
    ): ApiResult<Reply> {
        val smtpClient: SmtpClient = SmtpClient()

        val result: ApiResult<Reply> = try {
            smtpClient.connect(host, port)

            val heloReply = smtpClient.execute(CommandFactory2.createHeloCommand("localhost"))
            checkResponse(heloReply)

            // The cached token is tried first; a null token skips straight to the refresh branch
            // below.
            val accessToken = tokenClient.getAccessToken(authenticationId.value)
            var authReply: Reply? = null
            if (accessToken != null) {
                authReply = smtpClient.execute(CommandFactory2.createXOAuth2Command(authenticationId.value, accessToken))
            }
            // Authenticate again with a newly issued token when none was available or the first one was rejected.
            if (authReply == null || isError(authReply)) {
                // Without a new token the sequence stops here, and the catch below turns the
                // exception into a Failure.
                val refreshedAccessToken =
                    tokenClient.getNewAccessToken(authenticationId.value)
                        ?: throw IllegalStateException("Could not obtain an access token.")
                authReply = smtpClient.execute(CommandFactory2.createXOAuth2Command(authenticationId.value, refreshedAccessToken))
                checkResponse(authReply)
            }

            val mailFromReply = smtpClient.execute(CommandFactory2.createMailFromCommand(from))
            checkResponse(mailFromReply)

            val rcptToCommands = recipients.map(CommandFactory2::createRcptToCommand)
            // The first rejected recipient throws, so later recipients are never sent and no DATA
            // follows.
            for (command in rcptToCommands) {
                checkResponse(smtpClient.execute(command))
            }

            val dataReply = smtpClient.execute(CommandFactory2.createDataCommand(message))
            checkResponse(dataReply)

            // The reset reply is not checked, so a failing reset still yields Success.
            val resetReply = smtpClient.execute(CommandFactory2.createResetCommand())
            ApiResult.Success(resetReply)
        } catch (e: Throwable) {
            // Every throwable, including those from checkResponse, becomes a Failure with an empty
            // code.
            ApiResult.Failure("", "Exception occurred.", e)
        }

        // Failures while disconnecting are ignored.
        runCatching { smtpClient.disconnect() }

        if (result is ApiResult.Failure) {
            Logger.Api.log(result.code, result.errorMessage, result.throwable)
        }

        return result
    }
}
