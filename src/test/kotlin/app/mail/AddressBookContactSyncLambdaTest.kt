/*
 * Checks that AddressBookContactSyncLambda, called as a suspend function, replaces an account's
 * contacts. It first deletes them by authentication id. It then makes one insert whose rows are
 * one ContactDto per email field, each carrying its entry's name. A dynamic proxy implements
 * ContactDao and records each call in order, which lets the test check both the call order and the
 * inserted rows.
 */
package app.mail

import app.mail.dto.ContactDto
import app.mail.store.ContactDao
import com.google.gson.Gson
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others.ContactDataField
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others.ContactNameModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others.GetContactResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class AddressBookContactSyncLambdaTest {

    /**
     * Each item pairs a method name with its first argument; for insert, that first argument is
     * the array of rows.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()

    // Records the two calls the sync makes; the DAO's suspend methods end in Unit.
    private val contactDao = Proxy.newProxyInstance(
        ContactDao::class.java.classLoader, arrayOf(ContactDao::class.java)
    ) { _, method, args ->
        calls += method.name to args?.first()
        Unit
    } as ContactDao

    /**
     * The name is set only when a family name is given: Gson parses it from JSON with a fixed
     * given name, Taro.
     */
    private fun field(type: String, address: String? = null, family: String? = null): ContactDataField =
        ContactDataField().apply {
            setType(type)
            setMailAddress(address)
            if (family != null) {
                setName(Gson().fromJson("""{"familyName":"$family","givenName":"Taro"}""", ContactNameModel::class.java))
            }
        }

    /**
     * The test writes the private mFields field through reflection to give the entry its list of
     * fields.
     */
    private fun entry(vararg fields: ContactDataField) = GetContactResponse.ContactData().also { data ->
        GetContactResponse.ContactData::class.java.getDeclaredField("mFields").apply { isAccessible = true }
            .set(data, fields.toList())
    }

    @Test
    fun replacesTheAccountsContactsWithOneRowPerEmailCarryingTheEntrysName() {
        // The first entry's name field sits between its two emails, yet both emails take that
        // name. The second entry has a name but no email, so it adds no rows.
        val contacts = listOf(
            entry(field("email", "a@example.com"), field("name", family = "Yamada"), field("email", "b@example.com")),
            entry(field("name", family = "Sato")),
        )

        // The trailing 7L reappears unchanged as the second value of every inserted ContactDto.
        runBlocking { AddressBookContactSyncLambda(contactDao, "auth", contacts, 7L)() }

        // Delete must come before insert, or the new rows would be removed along with the old
        // ones.
        assertEquals("deleteByAuthenticationId" to "auth", calls[0])
        assertEquals("insert", calls[1].first)
        @Suppress("UNCHECKED_CAST")
        val rows = (calls[1].second as Array<ContactDto>).toList()
        // The stored name is the family name followed by the given name with no separator:
        // "Yamada" plus "Taro" gives "YamadaTaro".
        assertEquals(
            listOf(
                ContactDto(0, 7L, "auth", 0, "a@example.com", "YamadaTaro", null),
                ContactDto(0, 7L, "auth", 0, "b@example.com", "YamadaTaro", null),
            ),
            rows
        )
    }
}
