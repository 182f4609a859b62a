/*
 * Concatenates the non-empty text of the visible parts of a BodyPart built from partList, in order
 * and with no separator, into one plain string.
 */
package app.calendar4

import mail.detail.PartDataModel

data class TextPlain(val partList: List<PartDataModel>) {
    private fun joinBodyText(bodyPart: BodyPart): String =
        StringBuilder().apply {
            for (part in bodyPart.visibleParts) {
                val text = part.text
                if (!text.isNullOrEmpty()) {
                    append(part.text)
                }
            }
        }.run(StringBuilder::toString)

    fun joinText(): String = joinBodyText(BodyPart(partList))
}
