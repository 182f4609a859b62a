/*
 * Turns several unrelated setting inputs into one BrileTraStatusList of enabled flags. It starts
 * from an empty map and chains six with* calls, and each call's returned list feeds the next. Each
 * status is derived from exactly one argument, so the inputs do not depend on each other.
 */
package app.summary

import account.AccountModel
import app.appeal.TelreBexStatusItem
import app.folder.ToggleState
import app.recommend.NotificationSettingChecker
import app.recommend.BrileTraStatus.CollaborationCalendarSettingStatus
import app.recommend.BrileTraStatus.GmailSettingStatus
import app.recommend.BrileTraStatus.HighlightNotificationSettingStatus
import app.recommend.BrileTraStatus.NewMailSettingStatus
import app.recommend.BrileTraStatus.SmartCategorySettingStatus
import app.recommend.BrileTraStatus.ThemeSettingStatus
import app.recommend.BrileTraStatusList
import app.recommend.BrileTraThemeInformation
import app.setup.FeatureState

object AccountSummaryBuilder {
    /**
     * Gmail counts as enabled when at least one IMAP account is passed. The highlight status is
     * enabled only for a count above zero, so 0 or a negative count reports disabled. The theme
     * status is enabled whenever the theme is not the default.
     */
    fun build(
        imapAccounts: List<AccountModel>,
        notificationState: FeatureState,
        areAllNotificationsEnabled: Boolean,
        highlightNotificationCount: Int,
        smartCategoryStatus: TelreBexStatusItem,
        collaborationCalendarStatus: ToggleState,
        themeInformation: BrileTraThemeInformation,
    ): BrileTraStatusList {
        // The map starts empty, so the statuses below are the only ones this builder sets.
        val result = BrileTraStatusList(mapOf())
        return result
            .withGmailStatus(GmailSettingStatus(enabled = imapAccounts.isNotEmpty()))
            .withNewMailStatus(
                NewMailSettingStatus(
                    enabled = NotificationSettingChecker.isEnabled(notificationState, areAllNotificationsEnabled),
                ),
            )
            .withHighlightNotificationStatus(HighlightNotificationSettingStatus(enabled = highlightNotificationCount > 0))
            .withSmartCategoryStatus(SmartCategorySettingStatus(enabled = smartCategoryStatus.isAllowedForDiscovery()))
            .withCollaborationCalendarStatus(
                CollaborationCalendarSettingStatus(
                    when (collaborationCalendarStatus) {
                        // NEUTRAL, DISABLED and LATER are reported as off, and every other
                        // ToggleState value is reported as on. A state added to ToggleState later
                        // would therefore count as enabled unless it is listed here.
                        ToggleState.NEUTRAL, ToggleState.DISABLED, ToggleState.LATER -> false
                        else -> true
                    },
                ),
            )
            .withThemeStatus(
                ThemeSettingStatus(enabled = !themeInformation.isDefaultTheme()),
            )
    }
}
