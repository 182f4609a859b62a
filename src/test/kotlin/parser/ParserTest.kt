/*
 * Tests how the parser combinators report failures and yield values: the position and expectations
 * a failed parseAll reports, and the value a literal or regex yields.
 */
package parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import parser.Parser.Companion.alt
import parser.Parser.Companion.charRange
import parser.Parser.Companion.literal
import parser.Parser.Companion.regex

class ParserTest {

    @Test
    fun failedAlternativesAtOnePositionReportAllTheirExpectations() {
        val result = alt(literal("ab"), literal("ac")).parseAll("ad")

        assertTrue(result.isFailure())
        assertEquals(0, result.getStartOrFailure())
        // Both alternatives fail at 0, and both expectations are reported, ac before ab.
        assertEquals(listOf("ac", "ab"), result.left.expected)
    }

    @Test
    fun trailingInputFailsAtTheFurthestPositionWithEof() {
        val result = literal("a").parseAll("ab")

        assertTrue(result.isFailure())
        // literal consumes a, so the failure is at 1, where the unconsumed b begins, and only end
        // of input is expected.
        assertEquals(1, result.getEndOrFailure())
        assertEquals(listOf("EOF"), result.left.expected)
    }

    @Test
    fun ignoreCaseLiteralYieldsTheSourceText() {
        val result = literal("ab", ignoreCase = true).parseAll("AB")

        assertEquals("AB", result.getOrThrow())
    }

    @Test
    fun regexGroupIsTheValueButTheWholeMatchIsConsumed() {
        // Only group 1, the digits, is the value. px is still consumed; otherwise parseAll would
        // fail on trailing input.
        val result = regex("(\\d+)px", group = 1).parseAll("12px")

        assertTrue(result.isSuccess())
        assertEquals("12", result.getOrThrow())
    }

    @Test
    fun manyRepeatsUntilTheInputEnds() {
        assertTrue(charRange('0'..'9').many().parseAll("123").isSuccess())
        // many stops at x, and the unconsumed x makes parseAll fail.
        assertTrue(charRange('0'..'9').many().parseAll("12x").isFailure())
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun timesWithMinAboveMaxIsRejected() {
        // The bounds are rejected while the parser is built, before any input is read.
        literal("a").times(3, 1)
    }
}
