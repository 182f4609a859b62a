/*
 * Builds the top-level recognition config JSON: audioFormat is always present, while application,
 * device and recognizerConf appear only when non-null, each produced by its own toJson.
 */
package recognition

import org.json.JSONObject

class RecognitionConfig(
    private val audioFormat: AudioFormat,
    private val application: ApplicationInfo2?,
    private val device: DeviceInfo?,
    private val recognizerConf: RecognizerConf?
) {
    fun toJson(): JSONObject =
        JSONObject().apply {
            put("audioFormat", audioFormat.toJson())
            putOpt("application", application?.toJson())
            putOpt("device", device?.toJson())
            putOpt("recognizerConf", recognizerConf?.toJson())
        }
}
