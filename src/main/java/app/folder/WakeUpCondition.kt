package app.folder

import app.appeal.TelreBexStatus
import app.wakeup.UserCondition
import target.ThemeTarget

/**
 * One user condition a wake-up or remote notification is aimed at, read from the condition names
 * of the delivery settings. A condition holds when at least one of the user's accounts meets it.
 */
sealed class WakeUpCondition(val value: String) {

    protected abstract fun isSatisfiedBy(userCondition: UserCondition): Boolean

    fun isSatisfied(conditionList: List<UserCondition>): Boolean =
        conditionList.any { isSatisfiedBy(it) }

    /** Calendar collaboration is on (or off) for the account. */
    class CalendarCollaboration(private val enabled: Boolean) :
        WakeUpCondition(if (enabled) "calendar_collaboration_on" else "calendar_collaboration_off") {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean =
            userCondition.calendarCollaboration?.isEnabled == enabled
    }

    /** Automatic mail organization is in the given status for the account. */
    class SmartCategory(private val status: TelreBexStatus) :
        WakeUpCondition("smart_category_" + status.statusName) {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean =
            userCondition.smartCategory?.status == status
    }

    /** A new domain has been added to the account. */
    object AddNewDomain : WakeUpCondition("add_new_domain") {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean = userCondition.addNewDomain
    }

    /** The account has at least [count] unread mails; "unread_100" means 100 or more. */
    class UnreadCount(private val count: Int) : WakeUpCondition("unread_$count") {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean =
            userCondition.unReadCount.value >= count
    }

    /** The account has no mail filter. */
    object NoFilter : WakeUpCondition("no_filter") {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean =
            userCondition.filterCount.value == 0
    }

    /** The account has no highlight notification set. */
    object NoHighlightNotification : WakeUpCondition("no_highlight_notification") {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean =
            userCondition.highlightNotificationCount.notificationLevel == 0
    }

    /** Ads are shown (or not shown) to the account. */
    class AdUser(private val enabled: Boolean) : WakeUpCondition(if (enabled) "ad_user" else "non_ad_user") {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean =
            userCondition.adUser?.enable == enabled
    }

    /** The account's theme is among the visible ones (any, when none are listed) and not hidden. */
    internal class Theme(private val theme: ThemeTarget) : WakeUpCondition("theme") {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean =
            theme.matchesVisibleTheme(userCondition.themeId) && !theme.matchesInvisibleTheme(userCondition.themeId)
    }

    /** A name this version does not know: never met, so the notification is not shown. */
    class Unknown(value: String) : WakeUpCondition(value) {
        override fun isSatisfiedBy(userCondition: UserCondition): Boolean = false
    }

    companion object FACTORY {
        private val fixed: List<WakeUpCondition> by lazy {
            listOf(
                CalendarCollaboration(true),
                CalendarCollaboration(false),
                AddNewDomain,
                NoFilter,
                NoHighlightNotification,
                AdUser(true),
                AdUser(false),
            ) + TelreBexStatus.values().map { SmartCategory(it) }
        }

        /** The condition a name stands for, or null for a name this version does not know. */
        fun parse(value: String): WakeUpCondition? =
            fixed.firstOrNull { it.value == value }
                ?: value.removePrefix("unread_").takeIf { value.startsWith("unread_") }
                    ?.toIntOrNull()?.let { UnreadCount(it) }

        /** Like [parse], but an unknown name gives a condition that is never met. */
        fun fromValue(value: String): WakeUpCondition = parse(value) ?: Unknown(value)

        /** The conditions plus the theme condition of [theme]. */
        internal fun filterByTheme(theme: ThemeTarget, conditionList: List<WakeUpCondition>): List<WakeUpCondition> =
            conditionList + Theme(theme)
    }
}
