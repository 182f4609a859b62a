/*
 * Turns a JSON error body into an ErrorResponse; a missing status, code or message field throws
 * JSONException.
 */
package app.feedback

import org.json.JSONObject

object ErrorResponseParser {
    fun parse(value: String): ErrorResponse {
        val json = JSONObject(value)
        val status = json.getString("status")
        val code = json.getInt("code")
        val message = json.getString("message")
        return ErrorResponse(status, code, message)
    }
}
