/*
 * Emits an account's labels as lists of NotificationDataModel, with no Resource wrapper.
 */
package app.repository

import account.AccountModel
import app.notification.NotificationDataModel
import kotlinx.coroutines.flow.Flow

interface LabelApi {
  
  fun getLabels(account: AccountModel): Flow<List<NotificationDataModel>>
}
