/*
 * Sorts a part list into exactly one body type.
 */
package app.calendar4

import mail.detail.PartDataModel

sealed class MailBodyType {
    object PlainMailType : MailBodyType()
    object EmojiMailType : MailBodyType()
    object HtmlMailType : MailBodyType()
    object HtmlWithLinkedImagesType : MailBodyType()
    object InlineImageMailType : MailBodyType()

    companion object {
        /**
         * Checks run in this order and the first true one wins, so HTML that references a part's
         * content id is HtmlWithLinkedImagesType even though hasHtml is also true.
         */
        fun classify(partList: List<PartDataModel>): MailBodyType = when {
            HtmlMail(partList).hasHtmlWithTextPart() -> HtmlWithLinkedImagesType
            HtmlMail(partList).hasHtml() -> HtmlMailType
            HtmlMail(partList).hasInlineImages() -> InlineImageMailType
            EmojiMail(partList).hasEmoji() -> EmojiMailType
            else -> PlainMailType
        }
    }
}
