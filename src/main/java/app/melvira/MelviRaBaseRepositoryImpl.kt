/*
 * Stores, observes and deletes the saved draft state per account, converting between the domain
 * model and the DTO with the draft base mappers around each DAO call.
 */
package app.melvira

import account.AccountId
import app.mail.store.MelviRaBaseDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import melvira.MelviRaBase
import mail.draft.MelviRaRepository

class MelviRaBaseRepositoryImpl(
    private val melviRaBaseDao: MelviRaBaseDao,
) : MelviRaRepository {

    override fun observeDraftExists(accountId: AccountId): Flow<Boolean> {
        return melviRaBaseDao.observeExists(accountId.value)
    }

    override suspend fun saveMelviRa(melviRaBase: MelviRaBase) {
        melviRaBaseDao.insertMelviRaBase(melviRaBase.toDraftBaseEntity())
    }

    override fun observeMelviRa(accountId: AccountId): Flow<MelviRaBase?> {
        // A null row from the DAO passes through as null rather than being filtered out.
        return melviRaBaseDao.observeByAccountId(accountId.value).map { entity ->
            entity?.toDraftBase()
        }
    }

    override suspend fun deleteMelviRa(accountId: AccountId) {
        melviRaBaseDao.deleteByAccountId(accountId.value)
    }
}
