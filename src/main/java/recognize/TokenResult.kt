/*
 * Groups a token list with an optional confidence and acoustic and language model weights.
 */
package recognize

data class TokenResult(
    val confidence: Double?,
    val acousticModelWeight: Double?,
    val languageModelWeight: Double?,
    val tokens: List<TranscriptToken>
)
