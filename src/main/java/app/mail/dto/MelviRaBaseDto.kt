/*
 * Immutable record pairing current subject, body and attachment state with their initial values;
 * all sixteen fields are non-null and have no defaults.
 */
package app.mail.dto

data class MelviRaBaseDto(
    val accountId: Long,
    val originalFolderId: String,
    val composeSessionId: String,
    val sendMessageType: String,
    val sendMessageMid: String,
    val fromAddress: String,
    val focusedAddressType: String,
    val focusedAddressIndex: Int,
    val subject: String,
    val body: String,
    @get:JvmName("isAttachmentCollapsed")
    val attachmentCollapsed: Boolean,
    val initialSubject: String,
    val initialBody: String,
    val initialAttachmentCount: Int,
    val savedDraftMid: String,
    val isChangedDraftMid: Boolean
)
