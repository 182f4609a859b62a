/*
 * Builds device-description JSON from five optional strings, writing through putOpt so that a null
 * field is omitted from the object.
 */
package recognition

import org.json.JSONObject

class DeviceInfo(
    private val name: String?,
    private val os: String?,
    private val termId: String?,
    private val accessLine: String?,
    private val meshCode: String?
) {
    fun toJson(): JSONObject =
        JSONObject().apply {
            putOpt("name", name)
            putOpt("os", os)
            putOpt("termId", termId)
            putOpt("accessLine", accessLine)
            putOpt("meshCode", meshCode)
        }
}
