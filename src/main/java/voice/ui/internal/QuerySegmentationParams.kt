package voice.ui.internal

import org.json.JSONObject

/**
 * normalizeTextを送信するためのパラメータを保持する。
 *
 * @property text 音声認識の結果として得られたテキスト
 * @property optInLogging ログ出力の可否
 * @property debug デバッグモードの有無
 */
internal data class QuerySegmentationParams(
    val text: String,
    val optInLogging: String = "true",
    val debug: String = "true"
) {
    /**
     * 自分自身をJSON文字列に変換する。
     *
     * @return JSONの文字列
     */
    fun toJson(): String {
        val json = JSONObject()
        json.put("text", text)
        // The flags are sent as JSON strings, "true" by default, not as booleans.
        json.put("optInLogging", optInLogging)
        json.put("debug", debug)
        return json.toString()
    }
}
