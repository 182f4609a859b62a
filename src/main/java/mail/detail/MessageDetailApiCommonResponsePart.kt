/*
 * One part of a detail API message; its message field can hold a nested message, so parts and
 * messages nest recursively.
 */
package mail.detail

/**
 * Only size is non-nullable; three fields default to null.
 */
data class MessageDetailApiCommonResponsePart(
    val contentId: String?,
    val disposition: String?,
    val dispParams: String? = null,
    val downloadUrl: String?,
    val filename: String?,
    val isTruncated: Boolean?,
    val message: MessageDetailApiCommonResponseMessage?,
    val partId: String?,
    val size: Long,
    val subtype: String?,
    val text: String?,
    val thumbnailUrl: String?,
    val type: String?,
    val typeParams: String? = null,
    val transferEncoding: ContentTransferEncoding? = null
)
