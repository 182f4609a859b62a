/*
 * Seven nullable Boolean message flags, so any flag can be left unset; toString prints every
 * field, nulls included, under its own label.
 */
package app.mail2

data class ApiMessageFlagRequest(
    val hasAttachment: Boolean?,
    val isFlag: Boolean?,
    val isForwarded: Boolean?,
    val isHam: Boolean?,
    val isRead: Boolean?,
    val isReplied: Boolean?,
    val isSpam: Boolean?,
) {
    override fun toString(): String =
        "MailSaveApiMessageFlagCommonRequest(hasAttachment=$hasAttachment, isFlag=$isFlag, " +
            "isForwarded=$isForwarded, isHam=$isHam, isRead=$isRead, isReplied=$isReplied, isSpam=$isSpam)"
}
