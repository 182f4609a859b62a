/*
 * Sealed set of three ways a saved message can relate to another message, so an exhaustive when
 * must handle each case.
 */
package app.mail2

sealed class MailSaveAction {
    /**
     * Points at the earlier message by folder and uid; isForwarded tells a forward from a reply.
     */
    data class ReplayOrForward(
        val referencedFolderId: String,
        val referencedUid: String,
        val referencedMessageId: String?,
        val referencedInReplyTo: String?,
        val referencedReferences: String?,
        val isForwarded: Boolean,
    ) : MailSaveAction()

    data class EditedSent(
        val inReplyTo: String?,
        val references: String?,
    ) : MailSaveAction()

    /**
     * The only case that carries flags, held in the Data form that toMessageFlagRequest converts.
     */
    data class EditedDraft(
        val draftFolderId: String,
        val uid: String,
        val inReplyTo: String?,
        val references: String?,
        val flag: MessageFlagRequestData?,
    ) : MailSaveAction()
}
