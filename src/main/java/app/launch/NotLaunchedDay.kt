package app.launch

/**
 * @param [value] アプリを起動していない日数
 */
data class NotLaunchedDay(val value: Int)
