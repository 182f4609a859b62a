package ads2

/**
 * 広告取得の問題を表す例外
 */
class AdCountException(message: String) : Exception(message)
