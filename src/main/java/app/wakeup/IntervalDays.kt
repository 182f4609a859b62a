package app.wakeup

/**
 * @param [value] 通知の間隔（日数）
 */
data class IntervalDays(val value: Int)
