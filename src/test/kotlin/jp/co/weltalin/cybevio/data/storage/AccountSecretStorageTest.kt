/*
 * Checks AccountSecretStorage for account "yid1" on the Robolectric application: loading before
 * any save throws SecretStorageException, and a later save replaces the token and expiry.
 */
package jp.co.weltalin.cybevio.data.storage

import org.robolectric.RuntimeEnvironment
import jp.co.weltalin.cybevio.core.oauth2.AccessToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccountSecretStorageTest {

    private val storage = AccountSecretStorage(RuntimeEnvironment.getApplication(), "yid1")

    @Test
    fun loadingWithoutSavedTokenFailsAndTokenWithoutRefreshTokenKeepsTheSavedOne() {
        assertThrows(SecretStorageException::class.java) { storage.loadAccessToken() }

        storage.saveAccessToken(AccessToken("at1", 1000L, "rt1"))
        // This token is built without a refresh token, so the load below must still return rt1
        // from the first save while taking at2 and 2000.
        storage.saveAccessToken(AccessToken("at2", 2000L))

        val loaded = storage.loadAccessToken()
        assertEquals("at2", loaded.token)
        assertEquals(2000L, loaded.expiration)
        assertEquals("rt1", loaded.refreshToken)
    }
}
