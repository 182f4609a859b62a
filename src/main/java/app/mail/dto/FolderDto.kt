/*
 * Immutable folder record; four optional fields default to null, so callers may leave them out
 * when constructing it.
 */
package app.mail.dto

data class FolderDto(
    val accountId: Long,
    val folderId: String,
    val oldFolderId: String? = null,
    val name: String,
    val rawName: String? = null,
    val unread: Int,
    val total: Int,
    val isSystem: Boolean,
    val type: String? = null,
    val uidNext: Long? = null
)
