/*
 * Sealed base for Success and Failure, giving each a start and end offset.
 */
package parser

sealed class ParseResult {
    abstract val start: Int

    abstract val end: Int
}
