/*
 * Either a default rule or a specific one restricting by condition list, minimum OS version range
 * and maximum app version range.
 */
package app.wakeup

import app.folder.WakeUpCondition
import target.VersionRangeTarget

sealed interface WakeUpRule {

    /**
     * Default rule
     */
    object Default : WakeUpRule

    /**
     * Specific rule
     */
    data class Specify(
        val condition: List<WakeUpCondition>,
        val osVersion: VersionRangeTarget.MinVersionRange,
        val appVersion: VersionRangeTarget.MaxVersionRange,
    ) : WakeUpRule
}
