package app.speech

/**
 * 音声認識結果を表す型
 *
 * @param text 音声認識結果となった文字列
 * @param pron 音声認識結果の読み
 * @param confidence 音声認識結果の信頼度を表す
 * @param transcriptTokens 音声認識結果のトークン一覧
 */
data class NBestResult(
    val text: String,
    val pron: String,
    val confidence: Double? = null,
    val transcriptTokens: List<TranscriptToken>? = null
)
