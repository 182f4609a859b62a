/*
 * Nests the recognition config JSON under a single "config" key and returns it as text.
 */
package recognition

import org.json.JSONObject

data class ConfigApiParams(
    private val config: RecognitionConfig
) {
    fun toJsonString(): String = JSONObject().apply { put("config", config.toJson()) }.toString()
}
