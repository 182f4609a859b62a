package app.emoji2

import app.imap.command.ImapCommand

/**
 * Imapコマンドとその説明
 */
data class Command(
    val imapCommand: ImapCommand,
    val description: String,
)
