/*
 * Parses config-response JSON text; getString throws a JSONException when termId, sessionId or
 * uttId is missing.
 */
package recognition

import org.json.JSONObject

object ConfigResultParser {
    fun parse(value: String): ConfigResult =
        JSONObject(value).let {
            ConfigResult(
                termId = it.getString("termId"),
                sessionId = it.getString("sessionId"),
                uttId = it.getString("uttId")
            )
        }
}
