/*
 * Pairs an optional body text with a list of attachments to save, and both fields decide equality
 * and hashing.
 */
package app.mail2

class ImapMailSaveSimpleBodyRequestDataModel(
    val text: String?,
    val attachments: List<ImapMailSaveAttachmentRequest>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImapMailSaveSimpleBodyRequestDataModel) return false

        if (text != other.text) return false
        // The list compares its attachments in order using their own equals, which includes their
        // stream functions.
        if (attachments != other.attachments) return false

        return true
    }

    override fun hashCode(): Int {
        // A null text starts the hash at 0.
        var result = text?.hashCode() ?: 0
        result = 31 * result + attachments.hashCode()
        return result
    }

    override fun toString(): String = "ImapMailSaveSimpleBodyRequestDataModel(" +
        "text=$text, " +
        "attachments=$attachments" +
        ")"
}
