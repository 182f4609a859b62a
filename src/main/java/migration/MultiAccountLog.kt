package migration

/**
 * 複数アカウントに関わる移行のログクラス
 */
class MultiAccountLog(message: String) : Throwable(message)
