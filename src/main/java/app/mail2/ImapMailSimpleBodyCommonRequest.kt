/*
 * Pairs a required body text with the attachments of a mail, and equality and hashing use both
 * fields.
 */
package app.mail2

class ImapMailSimpleBodyCommonRequest(
    val text: String,
    val attachments: List<ImapMailAttachmentCommonRequest>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImapMailSimpleBodyCommonRequest) return false

        if (text != other.text) return false
        // The attachments must match in order, and each attachment's equals also compares its
        // stream function.
        if (attachments != other.attachments) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + attachments.hashCode()
        return result
    }

    override fun toString(): String = "ImapMailSaveApiSimpleBodyCommonRequest(" +
        "text=$text, " +
        "attachments=$attachments" +
        ")"
}
