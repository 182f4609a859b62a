package app.wakeup

import java.io.Serializable

/**
 * @param [value] ログ用の名前
 */
data class WakeUpLog(val value: String) : Serializable
