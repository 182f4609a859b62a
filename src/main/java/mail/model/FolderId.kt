package mail.model

/**
 * The id of a mail folder (the server's folder id, or the mailbox name of an IMAP account).
 */
data class FolderId(val value: String)
