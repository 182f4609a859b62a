/*
 * Sorts a launch-day count into one of five phase subclasses, and each phase keeps the
 * LaunchedDays it was built from. The base constructor is private and the subclass constructors
 * are internal, so code outside this module must go through create.
 */
package app.cycle

import app.log.LaunchedDays

/**
 * 起動頻度による周期の種類
 *
 * @param monthlyLaunchedDays 1ヶ月以内の起動日数
 */
sealed class LaunchCycle private constructor(val monthlyLaunchedDays: LaunchedDays) {

    class ZeroPhase internal constructor(monthlyLaunchedDays: LaunchedDays) : LaunchCycle(monthlyLaunchedDays)
    class EarlyPhase internal constructor(monthlyLaunchedDays: LaunchedDays) : LaunchCycle(monthlyLaunchedDays)
    class MidPhase internal constructor(monthlyLaunchedDays: LaunchedDays) : LaunchCycle(monthlyLaunchedDays)
    class PeakPhase internal constructor(monthlyLaunchedDays: LaunchedDays) : LaunchCycle(monthlyLaunchedDays)
    class LatePhase internal constructor(monthlyLaunchedDays: LaunchedDays) : LaunchCycle(monthlyLaunchedDays)

    companion object {
        fun create(monthlyLaunchedDays: LaunchedDays): LaunchCycle {
            return when {
                // Negative day counts also land here, so they become ZeroPhase and do not raise an
                // error.
                monthlyLaunchedDays.days <= 0 -> ZeroPhase(monthlyLaunchedDays)
                monthlyLaunchedDays.days in 1..3 -> EarlyPhase(monthlyLaunchedDays)
                monthlyLaunchedDays.days in 4..5 -> MidPhase(monthlyLaunchedDays)
                // The ranges leave no gaps. For example, 20 days is still PeakPhase, while 21 or
                // more falls through to LatePhase.
                monthlyLaunchedDays.days in 6..20 -> PeakPhase(monthlyLaunchedDays)
                else -> LatePhase(monthlyLaunchedDays)
            }
        }
    }
}
