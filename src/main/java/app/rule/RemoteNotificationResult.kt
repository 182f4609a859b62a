/*
 * Converts the flat string map of a remote message into a RemoteNotificationInformation.
 * toInformation reads the display key to choose the type, and only Create gets a target and
 * content. parseTarget builds the criteria from comma-separated, Codec-decoded lists and optional
 * numeric bounds. isRemoteNotification lets callers test a map's type key before converting it.
 */
package app.rule

import codec.Codec
import app.folder.WakeUpCondition
import model.user.ThemeId
import target.MonthlyLaunchedDaysRangeTarget
import target.ThemeTarget
import target.VersionRangeTarget

data class RemoteNotificationResult(private val result: Map<String, String>) {
    private fun parseTarget(): Criteria? {
        // A missing condition key yields an empty list, not null. Each comma-separated piece is
        // decoded on its own before lookup, so a value "a,b" gives two conditions.
        val conditionList = result["condition"]?.split(",")
            ?.map { WakeUpCondition.FACTORY.fromValue(Codec.decode(raw = it)) }
            .orEmpty()
        val isEveryone = result["everyone"]
        // A missing everyone key yields no target. A value that toBoolean reads as true ("true" in
        // any letter case) targets everyone. Any other value, such as "false" or "yes", falls
        // through to Specify.
        return when {
            (isEveryone == null) -> {
                null
            }
            isEveryone.toBoolean() -> {
                Criteria.Unconditional
            }
            else -> {
                // The parsed conditions are filtered by the visible and invisible theme ids;
                // absent theme keys give empty id lists.
                val targetApplicationConditionList = with(WakeUpCondition.FACTORY) {
                    val visibleThemeIdList = result["theme_visible"]?.split(",")
                        ?.map { ThemeId(value = Codec.decode(raw = it)) }.orEmpty()
                    val invisibleThemeIdList = result["theme_invisible"]?.split(",")
                        ?.map { ThemeId(value = Codec.decode(raw = it)) }.orEmpty()
                    filterByTheme(
                        theme = ThemeTarget(
                            visibleTheme = visibleThemeIdList,
                            invisibleTheme = invisibleThemeIdList,
                        ),
                        conditionList = conditionList,
                    )
                }

                // Absent bounds stay null. A present but non-numeric value makes toInt throw
                // NumberFormatException, which escapes toInformation.
                val targetOsVersionRange: VersionRangeTarget.MinVersionRange = VersionRangeTarget.MinVersionRange(
                    minVersion = result["os_min"]?.toInt(),
                    maxVersion = result["os_max"]?.toInt(),
                )
                val targetApplicationVersionRange: VersionRangeTarget.MaxVersionRange = VersionRangeTarget.MaxVersionRange(
                    minVersion = result["application_min"]?.toInt(),
                    maxVersion = result["application_max"]?.toInt(),
                )

                Criteria.Specify(
                    condition = targetApplicationConditionList,
                    osVersion = targetOsVersionRange,
                    appVersion = targetApplicationVersionRange,
                    launchedDaysRangeTarget = MonthlyLaunchedDaysRangeTarget(
                        min = result["recently_launched_days_min"]?.toInt(),
                        max = result["recently_launched_days_max"]?.toInt(),
                    ),
                )
            }
        }
    }

    fun toInformation(): RemoteNotificationInformation {
        val type = RemoteNotificationType.Factory.parse(result["display"])
        when (type) {
            RemoteNotificationType.Undefined -> {
                return RemoteNotificationInformation(
                    type = RemoteNotificationType.Undefined,
                )
            }
            RemoteNotificationType.Delete -> {
                return RemoteNotificationInformation(
                    type = RemoteNotificationType.Delete,
                )
            }
            RemoteNotificationType.Create -> {
                // parseTarget runs only for Create. Delete and Undefined results carry neither
                // target nor content, so isEligible and isContentValid both return false for them.
                val target = parseTarget()

                // Content is copied without checks; launchUrl is always null and launchAllowedUrl
                // empty for content built here. Validity is left to isContentValid.
                return RemoteNotificationInformation(
                    type = RemoteNotificationType.Create,
                    target = target,
                    content = RemoteNotificationContent(
                        title = result["title"],
                        summary = result["summary"],
                        normalImageUrl = result["normal_image"],
                        largeImageUrl = result["large_image"],
                        launchType = result["launch_type"],
                        launchScreen = result["launch_screen"],
                        launchUrl = null,
                        launchAllowedUrl = listOf(),
                        logName = result["log_name"],
                    ),
                )
            }
        }
    }

    companion object {
        /**
         * Only an exact, case-sensitive match of the type value counts.
         */
        fun isRemoteNotification(data: Map<String, String>): Boolean {
            return data["type"] == "remote_notification"
        }
    }
}
