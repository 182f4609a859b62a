package speech.recognition

/**
 * アプリケーション情報
 *
 * @param name アプリケーション名
 * @param version アプリケーションのバージョン
 */
data class ApplicationData(
    val name: String,
    val version: String
)
