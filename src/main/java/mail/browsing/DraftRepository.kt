package mail.browsing

import account.AccountModel
import kotlinx.coroutines.flow.Flow
import melvira.MelviRa

/**
 * The draft being composed for an account: saved, read back, asked for and cleared.
 */
interface DraftRepository {
    suspend fun saveDraft(melviRa: MelviRa)

    /**
     * The account's stored draft, again on every change; null when none is stored.
     */
    suspend fun getDrafts(accountModel: AccountModel, mailBoxId: String?): Flow<MelviRa?>

    suspend fun clearDrafts(accountModel: AccountModel)

    suspend fun hasDrafts(accountModel: AccountModel): Flow<Boolean>
}
