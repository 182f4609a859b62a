package app.emoji2

import command.ImapCommand

/**
 * Imapコマンドとその説明
 */
data class Command(
    val imapCommand: ImapCommand,
    val description: String,
)
