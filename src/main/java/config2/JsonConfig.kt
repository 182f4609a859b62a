/*
 * Holds one optional JSON string as the configuration's only value.
 */
package config2

data class JsonConfig(
    val json: String?,
)
