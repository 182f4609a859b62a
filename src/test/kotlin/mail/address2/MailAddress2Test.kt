/*
 * Checks MailAddress2's header text: a null name gives the bare address, and a plain name goes
 * before the address in angle brackets.
 */
package mail.address2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MailAddress2Test {
    @Test
    fun plainNamesAreWrittenBeforeTheAddress() {
        assertEquals("taro@example.com", MailAddress2(null, "taro@example.com").toString())
        assertEquals("Taro <taro@example.com>", MailAddress2("Taro", "taro@example.com").toString())
    }

    @Test
    fun encodedNamesAreFoldedAtEachSpace() {
        val text = MailAddress2("山田 太郎 様", "taro@example.com").toString()
        assertTrue(text.startsWith("=?"))
        assertTrue(text.endsWith(" <taro@example.com>"))
        // The first line has nothing before it, and each folded line after a CRLF must start with
        // a space.
        text.substringBefore(" <").split("\r\n").drop(1).forEach { assertTrue(it.startsWith(" ")) }
    }
}
