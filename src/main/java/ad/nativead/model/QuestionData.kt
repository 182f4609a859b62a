/*
 * Holds one survey question's text and its answers, possibly null.
 */
package ad.nativead.model

data class QuestionData(
    val text: String?,
    val answers: List<AnswerData>?
)
