/*
 * Bundles the account, theme and optional per-user status values into one data-class value.
 */
package app.wakeup

import account.AccountModel
import app.ads.AdUser
import app.appeal.TelreBexStatusItem
import app.calendar4.CalendarCollaborationStatusItem
import model.user.FilterCount
import model.user.HighlightNotificationCount
import model.user.ThemeId
import model.user.Threshold

/**
 * Only account and theme are required; status items default to null, addNewDomain to false, and
 * the three count wrappers start at 0.
 */
data class UserCondition(
    val accountModel: AccountModel,
    val themeId: ThemeId,
    val calendarCollaboration: CalendarCollaborationStatusItem? = null,
    val smartCategory: TelreBexStatusItem? = null,
    val addNewDomain: Boolean = false,
    val unReadCount: Threshold = Threshold(0),
    val filterCount: FilterCount = FilterCount(0),
    val highlightNotificationCount: HighlightNotificationCount = HighlightNotificationCount(0),
    val adUser: AdUser? = null,
)
