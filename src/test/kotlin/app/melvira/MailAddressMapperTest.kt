package app.melvira

import account.AccountId
import mail.model.MailAddress2
import mail.model.RecipientType
import melvira.RecipientEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MailAddressMapperTest {

    @Test
    fun storedRecipientComesBackWithItsTypeAndKind() {
        val entry = RecipientEntry.InitialAddress(MailAddress2("a@example.com", null), RecipientType.Cc)

        val dto = entry.toMailAddressEntity(AccountId(7))
        val back = dto.toMailAddress()

        // The type is stored by its label and read back by it; a null name is stored as "".
        assertEquals("CC", dto.type)
        assertEquals("", dto.name)
        assertTrue(back is RecipientEntry.InitialAddress)
        assertEquals(RecipientType.Cc, back.addressType)
        assertEquals("a@example.com", back.mailAddress.email)
    }
}
