/*
 * Bundles the per-user inputs, such as versions, launch days and saved dates, into one immutable
 * value.
 */
package app.incentive

import app.ads.AdUser
import app.log.LaunchedDays

data class IncentiveUserData(
    val adUser: AdUser,
    val cognitionClosedDate: IncentiveCognitionClosedDate,
    val savedJsonUpdateDate: IncentiveJsonUpdateDate,
    val launchedDays: LaunchedDays,
    val osVersion: Int,
    val applicationVersion: Int
)
