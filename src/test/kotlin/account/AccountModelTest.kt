/*
 * Checks how AccountModel masks mail addresses for display: the number given to
 * getMaskedMailAddress caps the visible characters of the local part, and for account type 1 also
 * of the domain, keeping a head and a tail around "...".
 */
package account

import mail.model.AuthenticationId
import org.junit.Assert.assertEquals
import org.junit.Test

class AccountModelTest {
    /**
     * Builds an account whose type number picks the provider; only the address, type and ID vary
     * between tests.
     */
    private fun account(address: String, type: Int, id: String = "yid") =
        AccountModel(mailAddress = address, authenticationId = AuthenticationId(id), name = "n", accountType = AccountType(type))

    @Test
    fun masksTheLocalPartAndKeepsTheDomainOfAYahooAddress() {
        // Thirteen local characters over a cap of nine keep the first five and the last four, so 5
        // + 4 = 9 show around the dots, while the domain stays whole; a five-character local part
        // fits and is left unchanged.
        assertEquals("abcde...jklm@example.co.jp", account("abcdefghijklm@example.co.jp", 0).getMaskedMailAddress(9))
        assertEquals("short@example.co.jp", account("short@example.co.jp", 0).getMaskedMailAddress(9))
    }

    @Test
    fun capsTheDomainOfAGoogleAddressAtNineCharacters() {
        // With a cap of 3 the local part keeps two head characters and one tail character, and the
        // thirteen-character domain is cut to nine, "examp" plus "o.jp".
        assertEquals("ab...m@examp...o.jp", account("abcdefghijklm@example.co.jp", 1).getMaskedMailAddress(3))
    }

    @Test
    fun yahooAccountWithoutAddressShowsTheMaskedId() {
        // With an empty address the display falls back to the ID: its first three letters in lower
        // case and eight asterisks, while accountName keeps the ID as given.
        val model = account("", 0, "Taro")
        assertEquals("tar********", model.displayAddress)
        // The toast of a switch to it names it so (the ID has no '@' to split at).
        assertEquals("tar********", model.getMaskedMailAddress(18))
        assertEquals("Taro", model.accountName)
    }

    @Test(expected = IllegalStateException::class)
    fun undefinedProviderCannotBeMasked() {
        // Type 9 matches no provider, so masking throws IllegalStateException.
        account("a@b", 9).getMaskedMailAddress(3)
    }
}
