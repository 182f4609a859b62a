/*
 * Replaces the stored address-book contacts for one authentication ID with rows built from the
 * response data. Each contact item yields one row per email field, all sharing that item's name
 * and name reading.
 */
package app.mail

import app.mail.dto.ContactDto
import app.mail.store.ContactDao
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others.GetContactResponse

class AddressBookContactSyncLambda(private val contactDao: ContactDao, private val authenticationId: String, private val contactDataList: List<GetContactResponse.ContactData>, private val accountId: Long) {

    suspend operator fun invoke() {
        // Deleting first makes the stored rows match contactDataList, so an empty list leaves no
        // rows for this authentication ID.
        contactDao.deleteByAuthenticationId(authenticationId)
        val contacts = ArrayList<ContactDto>()
        for (data in contactDataList) {
            // Items whose fields are null produce no rows.
            val fields = data.fields ?: continue
            var name: String? = null
            var nameSound: String? = null
            val emails = ArrayList<String>()
            for (field in fields) {
                if ("email" == field.type) {
                    emails.add(field.address)
                    continue
                }
                // If an item has several name fields, the last one wins. It applies to every email
                // of the item, including emails listed before it, because rows are built only
                // after this loop.
                if ("name" == field.type) {
                    name = field.name
                    nameSound = field.nameSound
                    continue
                }
            }
            for (email in emails) {
                // contact type 0: address book entry
                val contact = ContactDto(0, accountId, authenticationId, 0, email, name, nameSound)
                contacts.add(contact)
            }
        }
        contactDao.insert(contacts.toTypedArray())
    }

}
