package app.mail.settings

/**
 * How the compose screen was opened, carried by each UiMelviRa state: a new message, an edited
 * draft, an idle or launch start, a mailto link, a redirect from the message list, or a reply.
 */
enum class StartMessageSendType {
    CreateNew,
    Edit,
    Idle,
    MailTo,
    Redirect,
    Reply
}
