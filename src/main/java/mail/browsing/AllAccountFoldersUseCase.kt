/*
 * Loads folder lists for pairs of account and optional mailbox id, each result paired with its
 * account.
 */
package mail.browsing

import account.AccountModel
import app.appeal.FolderList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import app.repository.FolderListRepository
import app.folder.Resource

class AllAccountFoldersUseCase(
    private val allAccountFoldersRepository: FolderListRepository
) {
    fun getAllAccountFolders(
        accountAndMailboxIdPairList: List<Pair<AccountModel, String?>>,
        isRequestApi: Boolean = true
    ): Flow<Resource<List<Pair<AccountModel, FolderList?>>?>> =
        allAccountFoldersRepository.loadFolderList(accountAndMailboxIdPairList, isRequestApi)
            .flowOn(Dispatchers.IO)
}
