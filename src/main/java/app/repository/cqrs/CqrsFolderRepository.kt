/*
 * Emits the folder list for one account, with every folder converted to a mail record. The
 * account's authenticationId is read once at the start. If the account is missing or has no
 * authenticationId, the flow completes without emitting. Otherwise it collects the folder query
 * and re-emits on each change.
 */
package app.repository.cqrs

import account.AccountId
import app.appeal.FolderDataModel
import app.mail.repository2.LabelRepository
import app.mail.store.AccountDao
import app.mail.store.FolderDao
import app.mapper.toMailRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class CqrsFolderRepository(
    private val accountDao: AccountDao,
    private val folderDao: FolderDao,
) : LabelRepository {

    override fun getLabels(accountId: AccountId): Flow<List<FolderDataModel>> = flow {
        accountDao.observeAccountById(accountId.value)
            .first()
            ?.authenticationId
            ?.let { authenticationId ->
                folderDao.observeByAccountId(accountId.value)
                    .collect { folders ->
                        folders.map {
                            // Every folder in this emission is stamped with the same
                            // authenticationId captured before collection began.
                            it.toMailRecord(
                                authenticationId = authenticationId
                            )
                        }.let { models ->
                            emit(models)
                        }
                    }
            }
    }
}
