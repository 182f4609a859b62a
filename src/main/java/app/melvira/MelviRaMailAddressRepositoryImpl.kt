/*
 * Stores and observes a draft's recipients per account, mapping each entry through the mail
 * address mapper around the DAO. Android SQLite constraint errors are rethrown as the java.sql
 * constraint exception.
 */
package app.melvira

import account.AccountId
import android.database.sqlite.SQLiteConstraintException
import app.mail.store.MelviRaMailAddressDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import melvira.RecipientEntry
import mail.draft.MailAddressRepository
import java.sql.SQLIntegrityConstraintViolationException

class MelviRaMailAddressRepositoryImpl(
    private val melviRaMailAddressDao: MelviRaMailAddressDao,
) : MailAddressRepository {

    override suspend fun saveMailAddresses(accountId: AccountId, mailAddresses: List<RecipientEntry>) {
        val entities = mailAddresses.map { it.toMailAddressEntity(accountId) }
        try {
            melviRaMailAddressDao.insertMailAddresses(entities)
        } catch (e: SQLiteConstraintException) {
            // Callers see a java.sql exception with no message or cause in place of the Android
            // one.
            throw SQLIntegrityConstraintViolationException()
        }
    }

    override suspend fun clearMailAddresses(accountId: AccountId) {
        melviRaMailAddressDao.deleteByAccountId(accountId.value)
    }

    override fun observeMailAddresses(accountId: AccountId): Flow<List<RecipientEntry>> {
        // Each emission is mapped entry by entry, and an entry's variant comes from its stored
        // isInitial flag.
        return melviRaMailAddressDao.observeByAccountId(accountId.value).map { entities ->
            entities.map { it.toMailAddress() }
        }
    }
}
