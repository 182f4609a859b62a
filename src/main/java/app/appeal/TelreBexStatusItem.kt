package app.appeal

/** 自動振り分けの状態と isDataDiscovery フラグ. */
data class TelreBexStatusItem(
    private val telreBexStatusString: String?,
    val isDataDiscovery: Boolean
) {
    /** 自動振り分けの状態. */
    val status: TelreBexStatus get() =
        TelreBexStatus.fromStatusName(telreBexStatusString)

    /** 自動振り分けの状態が ALLOW で、かつ isDataDiscovery が true の場合に true を返す. */
    fun isAllowedForDiscovery(): Boolean =
        TelreBexStatus.ALLOW == status && isDataDiscovery
}
