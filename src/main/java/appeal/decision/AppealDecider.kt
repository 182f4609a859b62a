/*
 * Maps a remote notification to an action. Missing information or invalid content fails, delete
 * notifications are ignored, unconditional targets run `perform()`, and specified targets run it
 * only when eligible.
 */
package appeal.decision

import app.cycle.LaunchCycle
import app.rule.Criteria
import app.rule.RemoteNotificationAction
import app.rule.RemoteNotificationInformation
import app.rule.RemoteNotificationType
import app.wakeup.UserCondition

object AppealDecider {
    internal fun decide(
        information: RemoteNotificationInformation?,
        userConditions: List<UserCondition>,
        userLayer: LaunchCycle,
        osVersion: Int,
        applicationVersion: Int
    ): RemoteNotificationAction =
        when {
            // The order of these checks matters: a Delete-type notification returns Ignore before
            // content validation, even if its content is invalid. Any target that is neither
            // Unconditional nor Specify ends in Failure.
            information == null ->
                RemoteNotificationAction.Failure
            information.type is RemoteNotificationType.Delete ->
                RemoteNotificationAction.Ignore
            !information.isContentValid() ->
                RemoteNotificationAction.Failure
            information.target is Criteria.Unconditional ->
                information.perform()
            information.target is Criteria.Specify ->
                if (information.isEligible(userConditions, userLayer, osVersion, applicationVersion)) {
                    information.perform()
                } else {
                    RemoteNotificationAction.Failure
                }
            else -> RemoteNotificationAction.Failure
        }
}
