package recognize

/** 単語単位の文字起こし情報 */
data class TranscriptToken(
    val word: String,
    val pron: String,
    val startTime: Double?,
    val endTime: Double?,
)
