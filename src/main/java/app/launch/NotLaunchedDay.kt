package app.launch

/**
 * @param [value] アプリを起動していない日数
 */
data class NotLaunchedDay(val value: Int) {
    /** The next day's count: one more day without a launch. */
    fun increment(): NotLaunchedDay = NotLaunchedDay(value + 1)
}
