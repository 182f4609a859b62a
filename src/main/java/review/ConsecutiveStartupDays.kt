/*
 * Tests a stored day count against a limit; counts below one never pass.
 */
package review

data class ConsecutiveStartupDays(private val count: Int) {
    fun isWithin(dayCount: Int): Boolean {
        return this.count in 1..dayCount
    }
}
