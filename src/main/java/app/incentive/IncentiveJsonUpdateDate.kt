/*
 * Wraps a Long update date and compares it with another date by exact equality.
 */
package app.incentive

data class IncentiveJsonUpdateDate(val date: Long) {

    fun isSameDate(comparisonUpdateDate: Long) = this.date == comparisonUpdateDate
}
