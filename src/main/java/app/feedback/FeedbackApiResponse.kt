/*
 * Value type for a parsed feedback reply: status, uttId and termId strings.
 */
package app.feedback

data class FeedbackApiResponse(val status: String, val uttId: String, val termId: String)
