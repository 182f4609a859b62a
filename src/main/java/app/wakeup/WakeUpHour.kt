package app.wakeup

import java.io.Serializable

/**
 * @param [value] 通知する時刻（時、0〜23）
 */
data class WakeUpHour(val value: Int) : Serializable
