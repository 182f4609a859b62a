/*
 * Seven nullable message flags, the result type of toMessageFlagRequest, printed under a separate
 * toString label.
 */
package app.mail2

data class MessageFlagRequest(
    val hasAttachment: Boolean?,
    val isFlag: Boolean?,
    val isForwarded: Boolean?,
    val isHam: Boolean?,
    val isRead: Boolean?,
    val isReplied: Boolean?,
    val isSpam: Boolean?,
) {
    override fun toString(): String =
        "MailSaveMessageFlagRequestModel(hasAttachment=$hasAttachment, isFlag=$isFlag, " +
            "isForwarded=$isForwarded, isHam=$isHam, isRead=$isRead, isReplied=$isReplied, isSpam=$isSpam)"
}
