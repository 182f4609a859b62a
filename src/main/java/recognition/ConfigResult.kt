/*
 * Holds a parsed config response; sessionId is private, so only termId and uttId are readable.
 */
package recognition

data class ConfigResult(
    val termId: String,
    private val sessionId: String,
    val uttId: String
)
