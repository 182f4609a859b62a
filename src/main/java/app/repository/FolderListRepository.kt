/*
 * Loads folder lists for many account and optional mailbox id pairs at once, returning account and
 * FolderList pairs in one Resource.
 */
package app.repository

import account.AccountModel
import app.appeal.FolderList
import app.folder.Resource
import kotlinx.coroutines.flow.Flow

interface FolderListRepository {
    fun loadFolderList(
        accountAndMailboxIdPairList: List<Pair<AccountModel, String?>>,
        isRequestApi: Boolean = true,
        isPeriodic: Boolean = true
    ): Flow<Resource<List<Pair<AccountModel, FolderList>>>>
}
