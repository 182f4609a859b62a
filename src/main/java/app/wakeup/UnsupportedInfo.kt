package app.wakeup

/**
 * @param [value] 配信対象外とするOSバージョンの上限。未指定なら -1
 */
data class UnsupportedInfo(val value: Int) {
    /** True when [osVersion] is at or below the excluded upper bound; -1 excludes no version. */
    fun containsOsVersion(osVersion: Int): Boolean = osVersion <= value
}
