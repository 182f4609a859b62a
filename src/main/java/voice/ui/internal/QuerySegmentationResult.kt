/*
 * Parses the JSON reply of a text normalization request into a result. fromJson reads the
 * snake_case keys dictionary_match and re_text alongside debug, optInLogging and text, all of them
 * required. It passes the optional daihyo_flag array to parseDaihyoFlags.
 */
package voice.ui.internal

import org.json.JSONObject

/**
 * normalizeText APIの実行結果を表す。
 *
 * @property daihyoFlag 各テキスト区間の代表フラグ
 * @property debug デバッグ用メッセージ
 * @property dictionaryMatch 辞書との一致フラグ
 * @property optInLogging ログ出力の可否
 * @property reText 正規化されたテキスト
 * @property text 元となる入力テキスト
 */
data class QuerySegmentationResult(
    val daihyoFlag: List<Boolean>,
    val debug: String,
    val dictionaryMatch: Boolean,
    val optInLogging: String,
    val reText: String,
    val text: String
) {
    companion object {
        /**
         * JSON文字列からインスタンスを生成する。
         *
         * @param json JSONの文字列
         * @return 生成したインスタンス
         */
        fun fromJson(json: String): QuerySegmentationResult {
            // JSONObject throws JSONException on malformed input, and each get call throws when
            // its key is missing or has the wrong type, so a partial reply fails rather than
            // yielding defaults.
            val root = JSONObject(json)
            val daihyoFlags = parseDaihyoFlags(root)
            val debug = root.getString("debug")
            val dictionaryMatch = root.getBoolean("dictionary_match")
            val optInLogging = root.getString("optInLogging")
            val reText = root.getString("re_text")
            val text = root.getString("text")
            return QuerySegmentationResult(
                daihyoFlags,
                debug,
                dictionaryMatch,
                optInLogging,
                reText,
                text
            )
        }

        /**
         * 代表フラグをリストに変換する。
         *
         * @param root JSONオブジェクト
         * @return 生成したリスト
         */
        private fun parseDaihyoFlags(root: JSONObject): List<Boolean> {
            val list = mutableListOf<Boolean>()
            // optJSONArray gives null when the key is absent or is not an array, and both cases
            // yield an empty list.
            val array = root.optJSONArray("daihyo_flag")
            if (array == null) {
                return list
            }
            for (index in 0 until array.length()) {
                list.add(array.getBoolean(index))
            }
            return list
        }
    }
}
