package app.repository

import account.AccountModel
import app.folder.Resource
import task.Flow2
import cylezo.MailUidAndDate

interface FolderApi {
  
  /**
   * The folder is named by both id and raw name. The MailUidAndDate comes wrapped in Resource.
   */
  fun getFolder(
    accountModel: AccountModel,
    folderId: String,
    rawFolderName: String
  ): Flow2<Resource<MailUidAndDate>>
}
