/*
 * Builds a FeedbackApiResponse from a JSON reply's status, uttId and termId fields; any missing
 * field throws JSONException.
 */
package app.feedback

import org.json.JSONObject

object FeedbackResponseParser {
    fun parse(value: String): FeedbackApiResponse {
        val json = JSONObject(value)
        val status = json.getString("status")
        val uttId = json.getString("uttId")
        val termId = json.getString("termId")
        return FeedbackApiResponse(status, uttId, termId)
    }
}
