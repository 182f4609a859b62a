package app.wakeup

/**
 * @param [value] 配信対象外とするOSバージョンの上限。未指定なら -1
 */
data class UnsupportedInfo(val value: Int)
