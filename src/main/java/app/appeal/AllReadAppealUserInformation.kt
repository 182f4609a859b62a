package app.appeal

import app.cycle.LaunchCycle

/** 全既読アピールのユーザ情報. */
data class AllReadAppealUserInformation(
    internal val userLayer: LaunchCycle,
    internal val farm: Int,
    internal val lastAppealTime: AllReadAppealLastTime,
    internal val noMoreAppeal: Boolean,
    internal val launchSetting: AllReadAppealLaunchSetting
) {

}
