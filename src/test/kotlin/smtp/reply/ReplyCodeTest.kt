/*
 * Checks that ReplyCode.fromCode maps 354 to its constant and rejects 299.
 */
package smtp.reply

import org.junit.Assert.assertEquals
import org.junit.Test

class ReplyCodeTest {

    @Test
    fun knownCodeIsLookedUp() {
        assertEquals(ReplyCode.CODE_354, ReplyCode.fromCode(354))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownCodeIsRejected() {
        ReplyCode.fromCode(299)
    }
}
