package yahoo.acookie

import org.json.JSONObject

/**
 * Reads optional fields of the A-Cookie lookup response.
 */
class JsonFields {
    companion object {
        /**
         * The value under key as text; null when the object is null, lacks the key or holds
         * JSON null.
         */
        fun optString(json: JSONObject?, key: String): String? =
            if (json == null || json.isNull(key)) null else json.optString(key)
    }
}
