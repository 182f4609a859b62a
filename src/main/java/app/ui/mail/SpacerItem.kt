package app.ui.mail

/**
 * [MailListItem]のスペーサー
 */
internal object SpacerItem : MailListItem
