package app.wakeup

import app.launch.NotLaunchedDay

/**
 * @param [value] 通知の間隔（日数）
 */
data class IntervalDays(val value: Int) {
    /**
     * True on every [value]-th day without a launch (day 0, the launch day itself, never
     * qualifies); an interval of 0 or less never does.
     */
    fun isValid(notLaunchedDay: NotLaunchedDay): Boolean =
        value > 0 && notLaunchedDay.value > 0 && notLaunchedDay.value % value == 0
}
