package app.wakeup

import java.io.Serializable

/**
 * @param [value] 番号
 */
data class WakeUpContentNumber(val value: Int) : Serializable {

    private fun next(): WakeUpContentNumber {
        return WakeUpContentNumber(value + 1)
    }

    /**
     * @param [notificationsSize] 配信通知数
     *
     * @return 現在の通知番号
     */
    fun cycle(notificationsSize: Int): WakeUpContentNumber {
        return when {
            // Reaching or passing the size resets to 0; with size 3 numbers run 0,1,2,0.
            value >= notificationsSize -> WakeUpContentNumber(0)
            next().value >= notificationsSize -> WakeUpContentNumber(0)
            else -> next()
        }
    }
}
