/*
 * Pairs a parsed remote notification's type with its targeting criteria and content. It answers
 * whether the notification applies to the current user and whether its content can be shown.
 * isEligible checks the criteria against app and OS versions, monthly launched days and user
 * conditions. isContentValid and perform both run LaunchType.create on the same content fields,
 * the first only to check them and the second to build a Notify action.
 */
package app.rule

import app.cycle.LaunchCycle
import app.launch.LaunchType
import app.wakeup.UserCondition

data class RemoteNotificationInformation(
    val type: RemoteNotificationType,
    val target: Criteria? = null,
    val content: RemoteNotificationContent? = null,
) {

    fun perform(): RemoteNotificationAction {
        // A null content or launchType, or any exception LaunchType.create throws, ends in Failure
        // instead of propagating.
        val launchType = try {
            with(content!!) {
                LaunchType.create(
                    type = launchType!!,
                    screen = launchScreen,
                    url = launchUrl,
                    allowedUrl = launchAllowedUrl,
                )
            }
        } catch (e: Exception) {
            return RemoteNotificationAction.Failure
        }

        return RemoteNotificationAction.Notify(
            title = content!!.title!!,
            summary = content.summary!!,
            normalImageUrl = content.normalImageUrl,
            largeImageUrl = content.largeImageUrl,
            launchType = launchType,
            logName = content.logName,
        )
    }

    fun isEligible(
        conditions: List<UserCondition>,
        userLayer: LaunchCycle,
        appOsVersion: Int,
        appVersion: Int,
    ): Boolean {
        // Without a target nothing is eligible. This covers Delete and Undefined results and
        // Create data lacking the everyone key.
        when (val target = target ?: return false) {
            is Criteria.Unconditional -> {
                return true
            }
            is Criteria.Specify -> {
                return (
                        target.appVersion.supportsVersion(appVersion)
                        && target.osVersion.supportsVersion(appOsVersion)
                        && target.launchedDaysRangeTarget.matchesLaunchedDays(
                            launchedDays = userLayer.monthlyLaunchedDays
                        ) && target.condition.map {
                            it.isSatisfied(conditionList = conditions)
                        }.none { !it }
                        )
            }
        }
    }

    fun isContentValid(): Boolean {
        val content = content ?: return false
        if (
            content.title.isNullOrEmpty()
            || content.summary.isNullOrEmpty()
            || content.launchType.isNullOrEmpty()
        ) {
            return false
        }

        try {
            LaunchType.create(
                type = content.launchType,
                screen = content.launchScreen,
                url = content.launchUrl,
                allowedUrl = content.launchAllowedUrl,
            )
        } catch (e: Exception) {
            return false
        }

        return true
    }
}
