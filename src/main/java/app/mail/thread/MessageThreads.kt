package app.mail.thread

import mail.detail.MessageDetailApiCommonResponseMessage

/**
 * The messages nested in a detail message's parts (messages carried inside it), depth first and
 * without the message itself; a message with no nested ones gives an empty list.
 */
fun flattenMessages(message: MessageDetailApiCommonResponseMessage): List<MessageDetailApiCommonResponseMessage> =
    message.parts.mapNotNull { it.message }.flatMap { listOf(it) + flattenMessages(it) }
