/*
 * Copies the device's contacts into the contact table as rows with no account, one row per loaded
 * entry. When countOnly is set, it only queries the count and stores nothing.
 */
package app.mail

import android.content.Context
import app.mail.dto.ContactDto
import app.mail.store.ContactDao
import app.mail.util.ContactsLoader

class AndroidContactSyncLambda(private val countOnly: Boolean, private val contactDao: ContactDao, private val context: Context) {

    suspend operator fun invoke() {
        if (countOnly) {
            contactDao.countAll()
            return
        }
        val androidContacts = ContactsLoader.loadContacts(context)
        contactDao.countAll()
        val contacts = androidContacts.map { contact ->
            // contact type 1: device contact, not bound to an account
            ContactDto(0, null, null, 1, contact.address, contact.displayName, contact.locale)
        }
        contactDao.insert(contacts.toTypedArray())
    }

}
