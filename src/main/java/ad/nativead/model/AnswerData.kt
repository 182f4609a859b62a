/*
 * Holds one answer's optional text and URL; either field may be null.
 */
package ad.nativead.model

data class AnswerData(
    val text: String?,
    val url: String?
)
