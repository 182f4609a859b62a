/*
 * Sums additions and reports when the total exceeds a limit; a limit of 0 turns both operations
 * into no-ops.
 */
package network

import java.nio.BufferOverflowException

class LimitedCounter(
    private val limit: Int
) {
    private var count: Int = 0

    companion object

    fun add(addition: Int) {
        if (limit == 0) {
            return
        }

        // The sum is taken as a Long so overflow can be seen. For example, a count of
        // Int.MAX_VALUE - 1 plus 2 throws, and the count stays unchanged.
        val sum = count.toLong() + addition
        if (sum > Int.MAX_VALUE) {
            throw BufferOverflowException()
        }

        count += addition
    }

    fun isOverLimit(): Boolean {
        if (limit == 0) {
            return false
        }

        // The test is strict: a count equal to the limit is not over it.
        return count > limit
    }
}
