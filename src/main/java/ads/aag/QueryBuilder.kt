package ads.aag

import java.net.URLEncoder

/**
 * Builds the query string of an AAG lookup/elookup request: the ad unit, the bucket and theme when
 * set, then the caller's custom parameters, each key and value URL-encoded.
 */
internal class QueryBuilder {
    fun buildQuery(
        adUnitId: String,
        useElookup: Boolean,
        bucketId: String?,
        themeType: Int,
        customParameter: Map<String, String>?
    ): String {
        val params = LinkedHashMap<String, String>()
        params["adunit"] = adUnitId
        // elookup identifies the user by the access token header, so only lookup asks for the
        // anonymous response.
        if (!useElookup) {
            params["anonymous"] = "1"
        }
        if (!bucketId.isNullOrEmpty()) {
            params["bucket"] = bucketId
        }
        // A negative theme type means none was set.
        if (themeType >= 0) {
            params["theme"] = themeType.toString()
        }
        customParameter?.forEach { (key, value) -> params[key] = value }
        return params.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
    }
}
