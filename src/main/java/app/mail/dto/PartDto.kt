/*
 * Immutable record for one message part: MIME type, body text or raw bytes, attachment metadata
 * and URLs.
 */
package app.mail.dto

/**
 * Java reads isMain through getIsMain(). The generated equals compares fileData by array
 * reference, not by its contents.
 */
data class PartDto(
    val accountId: Long,
    val uid: String,
    val folderId: String,
    val partId: String,
    val type: String,
    val subType: String,
    val text: String?,
    val contentId: String?,
    val disposition: String?,
    val fileName: String?,
    val size: Long,
    val accountType: Int,
    val thumbnailUrl: String?,
    val downloadUrl: String?,
    val fileData:ByteArray?,
    val encoding:String?,
    @get:JvmName("getIsMain")
    val isMain:Boolean?,
    val path:String?,
    val isTruncated:Boolean
)
