/*
 * Describes one attachment to be saved, with its MIME type kept as a single string next to its
 * file name, size and a function that supplies the content stream. All four fields take part in
 * equality and hashing.
 */
package app.mail2

import java.io.InputStream

class ImapMailSaveAttachmentRequest(
    val mimeType: String,
    val fileName: String,
    val fileSize: Long,
    val getStream: () -> InputStream,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImapMailSaveAttachmentRequest) return false

        if (mimeType != other.mimeType) return false
        if (fileName != other.fileName) return false
        if (fileSize != other.fileSize) return false
        // A lambda is compared by identity, so equal-looking attachments built with separate
        // lambdas do not match.
        if (getStream != other.getStream) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mimeType.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + getStream.hashCode()
        return result
    }

    override fun toString(): String = "ImapMailSaveAttachmentRequestDataModel(" +
        "mimeType=$mimeType, " +
        "fileName=$fileName, " +
        "fileSize=$fileSize, " +
        "getStream=$getStream" +
        ")"
}
