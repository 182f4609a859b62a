/*
 * Seven nullable message flags matching MessageFlagRequest field for field; EditedDraft holds this
 * form.
 */
package app.mail2

data class MessageFlagRequestData(
    val hasAttachment: Boolean?,
    val isFlag: Boolean?,
    val isForwarded: Boolean?,
    val isHam: Boolean?,
    val isRead: Boolean?,
    val isReplied: Boolean?,
    val isSpam: Boolean?,
) {
    override fun toString(): String =
        "MailSaveMessageFlagRequestDataModel(hasAttachment=$hasAttachment, isFlag=$isFlag, " +
            "isForwarded=$isForwarded, isHam=$isHam, isRead=$isRead, isReplied=$isReplied, isSpam=$isSpam)"
}
