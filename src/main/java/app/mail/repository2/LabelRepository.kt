/*
 * Declares a Flow of folder data models listing an account's labels.
 */
package app.mail.repository2

import account.AccountId
import app.appeal.FolderDataModel
import kotlinx.coroutines.flow.Flow as Flow2

interface LabelRepository {
    fun getLabels(accountId: AccountId): Flow2<List<FolderDataModel>>
}
