/*
 * Pairs body text with a list of attachment models; toString includes the full text and every
 * attachment.
 */
package app.mail2

data class SaveSimpleBodyRequest(
    val text: String,
    val attachments: List<ImapMailSaveAttachmentRequestModel>
) {
    override fun toString(): String =
        "ImapMailSaveSimpleBodyRequestModel(text=$text, attachments=$attachments)"
}
