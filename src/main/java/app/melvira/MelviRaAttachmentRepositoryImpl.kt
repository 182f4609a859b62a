/*
 * Stores and observes a draft's attachments per account by mapping them through the attachment
 * mapper and delegating to the DAO. Android SQLite constraint errors are rethrown as the java.sql
 * constraint exception.
 */
package app.melvira

import account.AccountId
import android.database.sqlite.SQLiteConstraintException
import app.mail.store.MelviRaAttachmentDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import melvira.MelviRaAttachment
import mail.draft.AttachmentRepository
import java.sql.SQLIntegrityConstraintViolationException

class MelviRaAttachmentRepositoryImpl(
    private val melviRaAttachmentDao: MelviRaAttachmentDao,
) : AttachmentRepository {

    override suspend fun saveAttachments(
        accountId: AccountId,
        attachments: List<MelviRaAttachment>,
    ) {
        val entities = attachments.map { it.toAttachmentEntity(accountId) }
        try {
            melviRaAttachmentDao.insertAttachments(entities)
        } catch (e: SQLiteConstraintException) {
            // Callers see a java.sql exception with no message or cause instead of the Android
            // one.
            throw SQLIntegrityConstraintViolationException()
        }
    }

    override suspend fun clearAttachments(accountId: AccountId) {
        melviRaAttachmentDao.deleteByAccountId(accountId.value)
    }

    override fun observeAttachments(accountId: AccountId): Flow<List<MelviRaAttachment>> {
        // Each emitted list of rows is converted in full, so an empty table emits an empty list.
        return melviRaAttachmentDao.observeByAccountId(accountId.value).map { entities ->
            entities.map { it.toAttachment() }
        }
    }
}
