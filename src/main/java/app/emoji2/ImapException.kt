/*
 * Defines IMAP failures as a sealed hierarchy whose message joins the command description, or "no
 * command" when it is absent, with the server text, e.g. "LOGIN : Invalid" for the description
 * LOGIN.
 */
package app.emoji2

/**
 * Gmailとの接続における例外
 * @param errorMessage ImapResponse.DoneのresponseCodeメッセージ
 * @param command 故障ImapSessionのエラーとなったImapCommand
 */
sealed class ImapException(
    errorMessage: String,
    command: Command?,
) : Exception("${command?.description ?: "no command"} : $errorMessage") {
    class SessionExpiredException(
        message: String,
        command: Command?,
    ) : ImapException(
        message,
        command = command,
    )

    /**
     * The command may be omitted here and in ImapCommandException, which gives the "no command"
     * prefix.
     */
    class ImapFailureException(
        message: String,
        command: Command? = null,
    ) : ImapException(
        message,
        command = command,
    )

    class ImapCommandException(
        message: String,
        command: Command? = null,
    ) : ImapException(
        message,
        command = command,
    )

    class ImapNonexistentException(
        message: String,
        command: Command?,
    ) : ImapException(
        message,
        command = command,
    )
}
