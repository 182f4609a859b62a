/*
 * Fetches one folder for an account as a Flow of Resource-wrapped MailUidAndDate.
 */
package app.repository

import account.AccountModel
import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import cylezo.MailUidAndDate

interface FolderApi {
  
  fun getFolder(
    accountModel: AccountModel,
    folderId: String,
    rawFolderName: String
  ): Flow<Resource<MailUidAndDate>>
}
