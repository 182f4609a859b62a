package app.ui.mail

/**
 * One row of the mail list: a [UiMail], or the [SpacerItem] after the last mail.
 */
sealed interface MailListItem
