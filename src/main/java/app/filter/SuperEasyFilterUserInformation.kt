/*
 * Groups the A1 appeal count, last appeal time and user layer in one value.
 */
package app.filter

import app.cycle.LaunchCycle

data class SuperEasyFilterUserInformation(
    val a1AppealCount: SuperEasyFilterA1AppealCount,
    val lastAppealTime: SuperEasyFilterAppealTime,
    val userLayer: LaunchCycle
)
