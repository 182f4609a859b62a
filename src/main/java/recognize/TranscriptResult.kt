/*
 * One transcript alternative with its text, its pron string and an optional confidence.
 */
package recognize

data class TranscriptResult(
    val text: String,
    val pron: String,
    val confidence: Double?
)
