/*
 * Immutable A1 appeal count, where increment returns a copy and leaves this one unchanged.
 */
package app.filter

data class SuperEasyFilterA1AppealCount(val count: Int) {
    companion object
    internal fun increment(): SuperEasyFilterA1AppealCount = copy(count = count + 1)
}
