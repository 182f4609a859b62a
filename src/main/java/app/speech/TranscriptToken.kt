package app.speech

/**
 * 音声認識結果のトークンを表す型
 *
 * @param word どの単語に対応しているかを表す
 * @param pron 対応する単語の読みを表す
 * @param startTime トークンの開始時間を表す
 * @param endTime トークンの終了時間を表す
 */
data class TranscriptToken(
    val word: String,
    val pron: String,
    val startTime: Double?,
    val endTime: Double?
)
