/*
 * Runs the shared MoshiHolder adapters over small JSON bodies to confirm the wire names of API DTO
 * fields. It covers snake_case message flags, camelCase account flags read into is-prefixed
 * properties and written back under the same keys, and a Link missing its required href.
 */
package jp.co.weltalin.android.infrastructure.api

import app.json.MoshiHolder
import com.squareup.moshi.JsonDataException
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiDtoJsonNamesTest {
    @Test
    fun messageFlagsAreReadFromTheirSnakeCaseKeys() {
        // The keys in_address_book and soft_deleted fill inAddressBook and softDeleted; read is
        // present but not checked.
        val flag = MoshiHolder.moshi.adapter(DefaultGetMessageApiImpl.Flag::class.java)
            .fromJson("""{"read":true,"in_address_book":true,"soft_deleted":false}""")!!
        assertEquals(true, flag.inAddressBook)
        assertEquals(false, flag.softDeleted)
    }

    @Test
    fun accountFlagsKeepTheirKeysOnARoundTrip() {
        val adapter = MoshiHolder.moshi.adapter(JwsAccountsApiImpl.Account::class.java)
        // The JSON keys lack the is prefix while the Kotlin properties have it, so the mapping has
        // to hold in both directions, as the toJson check confirms.
        val account = adapter.fromJson("""{"accountVerified":true,"leaveOnServer":false,"forwardEmailVerified":true}""")!!
        assertEquals(true, account.isAccountVerified)
        assertEquals(false, account.isLeaveOnServer)
        val json = adapter.toJson(account)
        // The written JSON is passed as the assertion message so a failure shows what was
        // produced.
        assertTrue(json, json.contains("\"accountVerified\":true") && json.contains("\"forwardEmailVerified\":true"))
    }

    @Test(expected = JsonDataException::class)
    fun aLinkWithoutHrefIsRejected() {
        // A missing href is expected to throw JsonDataException rather than yield a Link with a
        // null href.
        MoshiHolder.moshi.adapter(Link::class.java).fromJson("""{"type":"folder"}""")
    }
}
