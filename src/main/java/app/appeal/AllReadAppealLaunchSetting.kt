package app.appeal

/** 全既読アピールの起動時のメール機能設定を格納. */
data class AllReadAppealLaunchSetting(
    private val smartCategoryStatus: TelreBexStatusItem,
    private val isDisplaySidebarAtLaunched: Boolean,
    private val isDisplayInboxInTelreBex: Boolean
) {
    /** 受信トレイがサイドバーに表示される設定状態か否か. */
    fun isInboxVisible(): Boolean =
        isDisplaySidebarAtLaunched ||
        smartCategoryStatus.isAllowedForDiscovery().not() ||
        isDisplayInboxInTelreBex
}
