package migration

/**
 * 単一アカウントに関わる移行のログクラス
 */
class SingleAccountLog(message: String): Throwable(message)
