/*
 * Serializes application name, version and SDK version to JSON, and putOpt leaves out any field
 * that is null.
 */
package recognition

import org.json.JSONObject

class ApplicationInfo2(
    private val name: String?,
    private val version: String?,
    private val sdkVersion: String?
) {
    fun toJson(): JSONObject =
        JSONObject().apply {
            putOpt("name", name)
            putOpt("version", version)
            putOpt("sdkVersion", sdkVersion)
        }
}
