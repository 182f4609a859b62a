package appeal

import app.cycle.LaunchCycle

/**
 * The all-read appeal experiment as MFN assigned it. The default state is the one of a user
 * outside the experiment: the appeal is off.
 */
data class AllReadAppealState(
    val isEnabled: Boolean = false,
    val farm: AllReadAppealFarm = AllReadAppealFarm.ALL,
    val launchDaysWithinLastMonth: Int = 5,
) {
    /**
     * The appeal is shown to a user on a targeted farm who launched the app on at least
     * [launchDaysWithinLastMonth] days of the last month.
     */
    fun canAppeal(farm: Int, userLayer: LaunchCycle): Boolean =
        isEnabled && this.farm.contains(farm) &&
            userLayer.monthlyLaunchedDays.days >= launchDaysWithinLastMonth
}
