/*
 * Turns the ad server's JSON body into an AagResponseData. Each top-level field is read through a
 * small helper that logs and swallows JSONException, so one malformed field does not fail the
 * whole parse. Parsing stops only on a blank input, which returns null, or on a body that is not a
 * JSON object, where the JSONObject constructor throws. Missing or JSON-null fields become null,
 * or -1 for integers. The mimps array becomes a list of its readable string items.
 */
package ads.aag

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import yjad.util.Logger

internal class AagResponseParser {

    /**
     * Only the JSONObject constructor throws JSONException out of this method, and AdFetcher wraps
     * the call in runCatching.
     */
    @Throws(JSONException::class)
    fun parseAdResponse(jsonString: String): AagResponseData? {
        if (jsonString.isBlank()) {
            return null
        }
        val jsonObject = JSONObject(jsonString)
        val adUnitId = parseStringField(jsonObject, "adunit_id")
        val adType = parseStringField(jsonObject, "adtype")
        val responseCode = parseIntField(jsonObject, "response_code")
        val message = parseStringField(jsonObject, "message")
        val requestId = parseStringField(jsonObject, "request_id")
        val adJsonString = parseStringField(jsonObject, "ads")
        parseIntField(jsonObject, "ad_num")
        val omsdkJs = parseStringField(jsonObject, "omsdk_js")
        val mimpsList = mutableListOf<String>()
        val mimpsArray = parseJsonArrayField(jsonObject, "mimps")
        // A missing, null or non-array mimps field yields an empty list, never null.
        if (mimpsArray != null) {
            val length = mimpsArray.length()
            for (i in 0 until length) {
                val mimpsItem = parseStringAt(mimpsArray, i, "mimps")
                // Items that cannot be read are logged and dropped, so the list may be shorter
                // than the array.
                if (mimpsItem != null) {
                    mimpsList.add(mimpsItem)
                }
            }
        }
        // A blank URL is turned into null, so callers only need a null check.
        val latencyLogUrl =
            parseStringField(jsonObject, "latency_log_url")?.takeIf { !it.isBlank() }
        return AagResponseData(
            adUnitId, adType, responseCode, message,
            adJsonString, requestId, omsdkJs, mimpsList, latencyLogUrl
        )
    }


    private fun parseStringField(jsonObject: JSONObject, field: String): String? {
        var result: String? = null
        try {
            if (!jsonObject.isNull(field)) {
                result = jsonObject.getString(field)
            }
        } catch (jex: JSONException) {
            Logger.warn("Failed to parse response : $field")
            Logger.warn(jex.toString())
        }
        return result
    }


    /**
     * Returns -1 when the field is absent, JSON null or not convertible to an int. For example,
     * "response_code": "abc" logs a warning and gives -1.
     */
    private fun parseIntField(jsonObject: JSONObject, field: String): Int {
        var result = -1
        try {
            if (!jsonObject.isNull(field)) {
                result = jsonObject.getInt(field)
            }
        } catch (jex: JSONException) {
            Logger.warn("Failed to parse response : $field")
            Logger.warn(jex.toString())
        }
        return result
    }


    private fun parseJsonArrayField(jsonObject: JSONObject, field: String): JSONArray? {
        var result: JSONArray? = null
        try {
            if (!jsonObject.isNull(field)) {
                result = jsonObject.getJSONArray(field)
            }
        } catch (jex: JSONException) {
            Logger.warn("Failed to parse response : $field")
            Logger.warn(jex.toString())
        }
        return result
    }


    private fun parseStringAt(array: JSONArray, i: Int, field: String): String? {
        var result: String? = null
        try {
            result = array.getString(i)
        } catch (jex: JSONException) {
            Logger.warn("Failed to parse response $field[$i]")
            Logger.warn(jex.toString())
        }
        return result
    }

}
