/*
 * Describes an attachment to be saved with its MIME type split into a main and a sub part, plus
 * its file name, size and a content stream function. Equality and hashing cover all five fields,
 * folded in declaration order.
 */
package app.mail2

import java.io.InputStream

class ImapMailSaveAttachmentRequestModel(
    val mimeTypeMain: String,
    val mimeTypeSub: String,
    val fileName: String,
    val fileSize: Long,
    val getStream: () -> InputStream,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImapMailSaveAttachmentRequestModel) return false

        if (mimeTypeMain != other.mimeTypeMain) return false
        if (mimeTypeSub != other.mimeTypeSub) return false
        if (fileName != other.fileName) return false
        if (fileSize != other.fileSize) return false
        // The stream function is compared by its own equals, and for lambdas that is identity, so
        // equality here needs the very same function object.
        if (getStream != other.getStream) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mimeTypeMain.hashCode()
        result = 31 * result + mimeTypeSub.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + getStream.hashCode()
        return result
    }

    override fun toString(): String = "ImapMailSaveAttachmentRequestModel(" +
        "mimeTypeMain=$mimeTypeMain, " +
        "mimeTypeSub=$mimeTypeSub, " +
        "fileName=$fileName, " +
        "fileSize=$fileSize, " +
        "getStream=$getStream" +
        ")"
}
