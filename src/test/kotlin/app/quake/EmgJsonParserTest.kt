/*
 * Drives EmgJsonParser.parse with small JSON bodies to pin down which of the three EMG sections
 * come back, that a missing or broken section turns into null without affecting the others, and
 * that input which is not a JSON object throws ServiceException.
 */
package app.quake

import app.error.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EmgJsonParserTest {

    @Test
    fun parsesOnlyTheSectionsThatArePresent() {
        val json = """{"EMG3":{"Result":{"ProdRefTime":"12","Title":"t","Heading":"h","Article":null}}}"""
        val set = EmgJsonParser().parse(json)
        assertNull(set.emg1)
        assertNull(set.emg2)
        // ProdRefTime "12" is multiplied by 1000, giving 12000.
        assertEquals(12000L, set.emg3!!.date)
        // A null Article and an absent Url both come back as empty strings rather than null.
        assertEquals("", set.emg3!!.article)
        assertEquals("", set.emg3!!.url)
    }

    @Test
    fun malformedSectionBecomesNullWithoutFailingTheOthers() {
        // Only EMG2 carries the unparseable RefTime, so only emg2 is expected to be null while
        // EMG3 still parses.
        val json = """{"EMG2":{"Result":{"RefTime":"bad"}},"EMG3":{"Result":{"ProdRefTime":"1","Title":"t","Heading":"h","Article":"a","Url":"u"}}}"""
        val set = EmgJsonParser().parse(json)
        assertNull(set.emg2)
        assertEquals("u", set.emg3!!.url)
    }

    @Test(expected = ServiceException::class)
    fun inputThatIsNotAJsonObjectFails() {
        EmgJsonParser().parse("not json")
    }
}
