/*
 * Holds either one number or a span between two numbers.
 */
package imap

sealed class NumberSpan {
    data class Single(val value: Long) : NumberSpan()
    data class Range(val from: Long, val to: Long) : NumberSpan()
}
