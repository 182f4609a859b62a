/*
 * Result holding an optional folder and an optional message list, both defaulting to null.
 */
package mail.detail

import app.appeal.FolderDataModel

data class MessageDetailResultModel(
    val folder: FolderDataModel? = null,
    val messages: List<MessageDetailDataModel>? = null
)
