package app.rule

import app.folder.WakeUpCondition
import target.MonthlyLaunchedDaysRangeTarget
import target.VersionRangeTarget

/**
 * 通知メッセージを出力する条件
 */
sealed interface Criteria {
    /**
     * Carries no condition, OS version, app version or launch-day range, unlike Specify.
     */
    object Unconditional : Criteria

    /**
     * 条件付きの通知条件
     *
     * @property condition 通知条件
     * @property osVersion 動作機器のOSバージョンの範囲
     * @property appVersion アプリのバージョンの範囲
     * @property launchedDaysRangeTarget アプリ起動月の重複数
     */
    data class Specify(
        val condition: List<WakeUpCondition>,
        val osVersion: VersionRangeTarget.MinVersionRange,
        val appVersion: VersionRangeTarget.MaxVersionRange,
        val launchedDaysRangeTarget: MonthlyLaunchedDaysRangeTarget,
    ) : Criteria
}
