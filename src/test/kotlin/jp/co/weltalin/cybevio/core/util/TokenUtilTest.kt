/*
 * Checks TokenUtil reading a user ID from an ID token, and its access-token expiry in epoch
 * seconds.
 */
package jp.co.weltalin.cybevio.core.util

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TokenUtilTest {

    /**
     * Encodes one token segment as URL-safe Base64 with no padding or line breaks, the form the
     * dot-joined tokens below use.
     */
    private fun part(json: String) =
        Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    @Test
    fun userIdComesFromAThreePartTokenOnly() {
        val payload = part("{\"user_id\":\"ABCDEF\"}")
        assertEquals("ABCDEF", TokenUtil.getUserIdFromIdToken(part("{}") + "." + payload + ".sig"))
        // There are only two segments and no signature part, so the result is null even though the
        // payload holds user_id.
        assertNull(TokenUtil.getUserIdFromIdToken(part("{}") + "." + payload))
        // There are three segments, but the payload lacks user_id, which also gives null.
        assertNull(TokenUtil.getUserIdFromIdToken(part("{}") + "." + part("{}") + ".sig"))
    }

    @Test
    fun accessTokenExpiresOneMinuteEarly() {
        val util = TokenUtil()
        val now = System.currentTimeMillis() / 1000L
        val exp = util.createAccessTokenExp(3600)
        // created at or just before now, so the expiry is within a second of now + 3540
        assertTrue(exp in (now + 3539)..(now + 3540))
    }
}
