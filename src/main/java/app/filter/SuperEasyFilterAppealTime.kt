/*
 * Appeal timestamp in millis that counts as expired when zero or 14+ days away in either
 * direction, via abs.
 */
package app.filter

import java.util.concurrent.TimeUnit
import kotlin.math.abs

data class SuperEasyFilterAppealTime(val timeInMillis: Long) {

    companion object

    internal val isExpired: Boolean get() = timeInMillis == 0L
            || abs(System.currentTimeMillis() - timeInMillis) >= TimeUnit.DAYS.toMillis(14)
}
