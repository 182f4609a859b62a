/*
 * Answers HTML questions about a mail's part list. The HTML checks use BodyPart.visibleParts, so
 * only text parts with no or inline disposition count, while the inline-image and content-id
 * checks scan the full list, attachments included.
 */
package app.calendar4

import mail.detail.PartDataModel

data class HtmlMail(private val partList: List<PartDataModel>) {

    fun hasHtml(): Boolean = hasHtmlPart(BodyPart(partList))

    fun hasHtmlWithTextPart(): Boolean {
        return hasInlineTextMatch(BodyPart(partList), partList)
    }

    fun hasInlineImages(): Boolean = containsInlineImage(partList)

    fun getHtmlPart(): PartDataModel? = findHtmlPart(BodyPart(partList))

    /**
     * Returns the first visible text/html part, or null when there is none.
     */
    private fun findHtmlPart(bodyPart: BodyPart): PartDataModel? {
        for (part in bodyPart.visibleParts) {
            val subType = part.subType
            val type = part.type
            if (MailPartMimeType.TextSubtype.typeString == type &&
                MailPartMimeType.HtmlSubtype.typeString == subType
            ) {
                return part
            }
        }
        return null
    }

    private fun hasHtmlPart(bodyPart: BodyPart): Boolean {
        for (part in bodyPart.visibleParts) {
            if (MailPartMimeType.TextSubtype.typeString == part.type &&
                MailPartMimeType.HtmlSubtype.typeString == part.subType
            ) {
                return true
            }
        }
        return false
    }

    /**
     * True when the HTML part's text mentions the content id of any part in the full list; a
     * missing HTML part or null text gives false.
     */
    private fun hasInlineTextMatch(bodyPart: BodyPart, partList: List<PartDataModel>): Boolean {
        val html = findHtmlPart(bodyPart) ?: return false
        val body = html.text ?: return false
        for (part in partList) {
            if (htmlContainsPart(body, part)) return true
        }
        return false
    }

    private fun htmlContainsPart(html: String, partDataModel: PartDataModel?): Boolean {
        if (partDataModel == null) return false
        val contentId = partDataModel.contentId
        if (contentId.isNullOrEmpty()) return false
        // Strips angle brackets, and any pipe, which the character class also holds, so
        // "<img1@host>" becomes "img1@host", the form a cid: reference uses inside HTML.
        val cid = Regex("[<|>]").replace(contentId, "")
        return html.contains(cid)
    }

    private fun containsInlineImage(partList: List<PartDataModel>): Boolean {
        for (part in partList) {
            if (MailPartMimeType.InlineSubtype.typeString == part.disposition &&
                MailPartMimeType.ImageSubtype.typeString == part.type
            ) {
                return true
            }
        }
        return false
    }
}
