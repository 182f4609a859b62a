/*
 * One message from the detail API, with its header, flags, source folder and body parts.
 */
package mail.detail

import mail.model.Collaborations2

/**
 * Only header, mid, parts and categories are required; every other field may be null.
 */
data class MessageDetailApiCommonResponseMessage(
    val collaborations: Collaborations2?,
    val composeSessionId: String?,
    val flags: MessageFlags?,
    val hasBlockedImages: Boolean?,
    val header: Header,
    val mid: String,
    val parentUid: String?,
    val parts: List<MessageDetailApiCommonResponsePart>,
    val sourceFolderId: String?,
    val sourceFolderIndex: Int?,
    val sourceFolderName: String?,
    val categories: List<String>
)
