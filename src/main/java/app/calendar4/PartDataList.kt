/*
 * Turns a part list into plain body text, choosing the source by MailBodyType; an empty list
 * yields an empty string.
 */
package app.calendar4

import mail.detail.PartDataModel

data class PartDataList(private val partList: List<PartDataModel> = emptyList()) {

    fun getBodyText(): String {
        if (partList.isEmpty()) return ""
        var text: String
        val mailType = MailBodyType.classify(partList)
        if (mailType == MailBodyType.HtmlMailType ||
            mailType == MailBodyType.HtmlWithLinkedImagesType
        ) {
            // HTML mails use only the first visible text/html part, with null text becoming an
            // empty string before conversion.
            var html = HtmlMail(partList).getHtmlPart()?.text ?: ""
            text = HtmlToText.convert(html)
        } else if (mailType == MailBodyType.PlainMailType ||
            mailType == MailBodyType.EmojiMailType ||
            mailType == MailBodyType.InlineImageMailType
        ) {
            // Other types join the parts' text through TextPlain and still pass it through
            // HtmlToText.convert.
            text = TextPlain(partList).joinText()
            text = HtmlToText.convert(text)
        } else {
            text = TextPlain(partList).joinText()
        }
        return text
    }
}
