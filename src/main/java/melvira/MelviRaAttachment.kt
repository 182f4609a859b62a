/*
 * Holds one attachment's metadata and overrides equals and hashCode so that the thumbnailData byte
 * array is compared by its bytes and not by array identity, which the generated data class
 * versions would use. Both methods cover the same twelve properties, so objects that compare equal
 * also get equal hash codes.
 */
package melvira

/**
 * 添付ファイルのデータ。
 */
data class MelviRaAttachment(
    val fileName: String?,
    val fileSize: Float,
    val fileSizeStrict: Long,
    val mimeType: String?,
    val attachmentId: String?,
    val fileIdentifier: String?,
    val partId: String?,
    val thumbnailData: ByteArray?,
    val attachmentType: AttachmentSource,
    val contentPath: String?,
    val encodedMid: String?,
    val fid: String?
) {
    // thumbnailData is compared and hashed by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null argument or an object of another class returns false here, which also guarantees
        // the cast below succeeds.
        if (javaClass != other?.javaClass) return false

        other as MelviRaAttachment

        if (fileName != other.fileName) return false
        if (fileSize != other.fileSize) return false
        if (fileSizeStrict != other.fileSizeStrict) return false
        if (mimeType != other.mimeType) return false
        if (attachmentId != other.attachmentId) return false
        if (fileIdentifier != other.fileIdentifier) return false
        if (partId != other.partId) return false
        // Two null thumbnails count as equal and one null against one non-null as unequal;
        // otherwise byteArrayOf(1, 2) equals a separate byteArrayOf(1, 2).
        if (thumbnailData != null) {
            if (other.thumbnailData == null) return false
            if (!thumbnailData.contentEquals(other.thumbnailData)) return false
        } else if (other.thumbnailData != null) return false
        if (attachmentType != other.attachmentType) return false
        if (contentPath != other.contentPath) return false
        if (encodedMid != other.encodedMid) return false
        if (fid != other.fid) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next property's hash, with null counting as 0,
        // so the order of properties matters.
        var result = fileName?.hashCode() ?: 0
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + fileSizeStrict.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + (attachmentId?.hashCode() ?: 0)
        result = 31 * result + (fileIdentifier?.hashCode() ?: 0)
        result = 31 * result + (partId?.hashCode() ?: 0)
        // contentHashCode keeps this consistent with the contentEquals check in equals.
        result = 31 * result + (thumbnailData?.contentHashCode() ?: 0)
        result = 31 * result + attachmentType.hashCode()
        result = 31 * result + (contentPath?.hashCode() ?: 0)
        result = 31 * result + (encodedMid?.hashCode() ?: 0)
        result = 31 * result + (fid?.hashCode() ?: 0)
        return result
    }
}
