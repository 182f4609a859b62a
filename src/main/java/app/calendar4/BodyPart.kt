/*
 * Filters a mail's part list down to the parts readable as body text: each part whose disposition
 * is absent or inline and whose type is text/html, text/plain or text/x-pmaildx. The filter reruns
 * on every read of visibleParts and keeps input order.
 */
package app.calendar4

import mail.detail.PartDataModel

data class BodyPart(private val partList: List<PartDataModel> = emptyList()) {
    val visibleParts: List<PartDataModel>
        get() = filterParts(partList)

    private fun filterParts(partList: List<PartDataModel>): List<PartDataModel> {
        if (partList.isEmpty()) return emptyList()
        val filteredParts = ArrayList<PartDataModel>()
        val partSize = partList.size
        for (i in 0 until partSize) {
            val part = partList[i]
            val disposition = part.disposition
            // Exact, case-sensitive match: a part with disposition attachment is dropped, while a
            // null or empty disposition counts as inline.
            if (disposition == null || disposition.length == 0 || MailPartMimeType.InlineSubtype.typeString == disposition) {
                if (MailPartMimeType.TextSubtype.typeString == part.type) {
                    val subType = part.subType
                    if (subType == MailPartMimeType.HtmlSubtype.typeString || subType == MailPartMimeType.PlainSubtype.typeString || subType == MailPartMimeType.PmailDxSubtype.typeString) {
                        filteredParts.add(part)
                    }
                }
            }
        }
        return filteredParts
    }
}
