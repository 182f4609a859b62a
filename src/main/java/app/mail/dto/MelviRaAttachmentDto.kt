/*
 * Immutable attachment record with hand-written equals and hashCode, so two instances whose
 * separate thumbnail arrays hold the same bytes still compare equal and hash alike; the other
 * twelve fields use their own equality, and both methods cover all thirteen fields in declaration
 * order.
 */
package app.mail.dto

data class MelviRaAttachmentDto(
    val accountId: Long,
    val fileName: String,
    val fileSize: Float,
    val fileSizeStrict: Long,
    val mimeType: String,
    val attachmentId: String,
    val fileIdentifier: String,
    val partId: String,
    val thumbnailData: ByteArray?,
    val type: String,
    val contentPath: String?,
    val encodedMid: String?,
    val fid: String?
) {
    // Thumbnail bytes are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MelviRaAttachmentDto

        // Fields are checked in declaration order and the first mismatch returns false, so later
        // fields, the byte array included, are then skipped.
        if (accountId != other.accountId) return false
        if (fileName != other.fileName) return false
        if (fileSize != other.fileSize) return false
        if (fileSizeStrict != other.fileSizeStrict) return false
        if (mimeType != other.mimeType) return false
        if (attachmentId != other.attachmentId) return false
        if (fileIdentifier != other.fileIdentifier) return false
        if (partId != other.partId) return false
        // Null matches only null; a null and a non-null thumbnail never compare equal.
        if (thumbnailData != null) {
            if (other.thumbnailData == null) return false
            if (!thumbnailData.contentEquals(other.thumbnailData)) return false
        } else if (other.thumbnailData != null) return false
        if (type != other.type) return false
        if (contentPath != other.contentPath) return false
        if (encodedMid != other.encodedMid) return false
        if (fid != other.fid) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds one field's hash, wrapping on Int
        // overflow; null fields add 0.
        var result = accountId.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + fileSizeStrict.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + attachmentId.hashCode()
        result = 31 * result + fileIdentifier.hashCode()
        result = 31 * result + partId.hashCode()
        // The content hash gives arrays with equal bytes the same hash, matching equals.
        result = 31 * result + (thumbnailData?.contentHashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (contentPath?.hashCode() ?: 0)
        result = 31 * result + (encodedMid?.hashCode() ?: 0)
        result = 31 * result + (fid?.hashCode() ?: 0)
        return result
    }
}
