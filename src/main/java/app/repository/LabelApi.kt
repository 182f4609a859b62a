package app.repository

import account.AccountModel
import app.notification.NotificationDataModel
import task.Flow2

interface LabelApi {
  
  /**
   * Emits a plain list without a Resource wrapper, so no status or ErrorItem comes with it.
   */
  fun getLabels(account: AccountModel): Flow2<List<NotificationDataModel>>
}
