/*
 * Checks that ImapTag refuses a tag containing "+", and that astring reads an IMAP literal: a
 * count in braces, CRLF, then that many characters.
 */
package app.imap2

import app.grammar.ImapGrammar
import org.junit.Assert.assertEquals
import org.junit.Test
import parser.getOrThrow

class ImapTagTest {

    @Test(expected = IllegalArgumentException::class)
    fun tagWithPlusSignIsRejected() {
        ImapTag("A+1")
    }

    @Test
    fun literalStringReadsTheCountedCharacters() {
        assertEquals("abc", ImapGrammar.astring.parseAll("{3}\r\nabc").getOrThrow())
    }
}
