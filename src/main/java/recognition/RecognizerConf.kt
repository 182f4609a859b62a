/*
 * Holds optional recognizer settings that all default to null, and toJson writes only the ones
 * that are set. Domain is written by its name, textNormalizer by getValue(), and userDic as an
 * array of single-entry objects.
 */
package recognition

import app.speech3.RecognizeDomain
import app.speech3.TextNormalizer
import org.json.JSONArray
import org.json.JSONObject

class RecognizerConf(
    private val domain: RecognizeDomain? = null,
    private val partialDecoding: Boolean? = null,
    private val nBestSize: Int? = null,
    private val textNormalizer: TextNormalizer? = null,
    private val profanityFilter: Boolean? = null,
    private val optInLogging: Boolean? = null,
    private val startTimeOffset: Int? = null,
    private val wakewordStartTime: Int? = null,
    private val wakewordEndTime: Int? = null,
    private val wakewordEndMargin: Int? = null,
    private val outputDetail: Boolean? = null,
    private val outputRaw: Boolean? = null,
    private val userDic: List<Pair<String, String>>? = null,
    private val extraParams: String? = null
) {
    fun toJson(): JSONObject =
        JSONObject().apply {
            putOpt("domain", domain?.name)
            putOpt("partialDecoding", partialDecoding)
            putOpt("nBestSize", nBestSize)
            putOpt("textNormalizer", textNormalizer?.getValue())
            putOpt("profanityFilter", profanityFilter)
            putOpt("optInLogging", optInLogging)
            putOpt("startTimeOffset", startTimeOffset)
            putOpt("wakewordStartTime", wakewordStartTime)
            putOpt("wakewordEndTime", wakewordEndTime)
            putOpt("wakewordEndMargin", wakewordEndMargin)
            putOpt("outputDetail", outputDetail)
            putOpt("outputRaw", outputRaw)
            // A non-null but empty userDic still yields "userDic": [] rather than being left out.
            putOpt("userDic", userDic?.let { toJsonArray(it) })
            putOpt("extraParams", extraParams)
        }

    companion object {
        // One single-entry object per word/reading pair
        fun toJsonArray(userDic: List<Pair<String, String>>): JSONArray {
            val array = JSONArray()
            // Order is kept, so [("foo","bar"),("baz","qux")] becomes
            // [{"foo":"bar"},{"baz":"qux"}], and an empty list gives [].
            userDic.map {
                JSONObject().putOpt(it.first, it.second)
            }.forEach {
                array.put(it)
            }
            return array
        }
    }
}
