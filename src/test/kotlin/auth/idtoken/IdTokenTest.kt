/*
 * Builds ID tokens from JSON payloads and checks how IdToken reads their claims. It also checks
 * that IdToken rejects a token without three dot-separated parts, and that IdTokenVerifier.verify
 * returns false for such a token.
 */
package auth.idtoken

import android.util.Base64
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class IdTokenTest {

    /**
     * Assembles header.payload.signature from base64url text without padding or line breaks, as
     * JWTs use. The signature part is the literal sig, so only claim parsing is exercised here.
     */
    private fun token(payload: JSONObject): String {
        val flags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        val header = Base64.encodeToString("{\"alg\":\"RS256\"}".toByteArray(), flags)
        return header + "." + Base64.encodeToString(payload.toString().toByteArray(), flags) + ".sig"
    }

    @Test
    fun audienceArrayKeepsFirstEntryAndUserIdFillsMissingYidAndAlias() {
        val idToken = IdToken(token(JSONObject()
            .put("iss", "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2")
            .put("aud", JSONArray().put("client-a").put("client-b"))
            .put("user_id", "u123")
            .put("exp", 2000L)))

        // With aud as an array only the first entry is kept, and user_id fills in for both userId
        // and alias.
        assertEquals("client-a", idToken.audience)
        assertEquals("u123", idToken.userId)
        assertEquals("u123", idToken.alias)
        assertEquals(2000L, idToken.expiration)
        // The payload has no auth time claim, so authTime reads 0; oidcVersion is expected to be 2
        // for this issuer.
        assertEquals(0L, idToken.authTime)
        assertEquals(2, idToken.oidcVersion)
    }

    @Test
    fun tokenWithoutThreePartsIsRejected() {
        assertThrows(IdTokenException::class.java) { IdToken("header.payload") }
    }

    @Test
    fun verifierRejectsMalformedTokenBeforeFetchingKeys() {
        // A two-part token makes verify return false outright; the null arguments never come into
        // play because the malformed token is rejected before any key fetch.
        assertFalse(IdTokenVerifier.verify("only.two", "client", "nonce", null, null, null))
    }
}
