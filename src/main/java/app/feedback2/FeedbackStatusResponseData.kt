/*
 * Status result; both fields are null when the response body could not be parsed.
 */
package app.feedback2

data class FeedbackStatusResponseData (
    val blocked: Boolean?,
    val enabled: Boolean?
)
