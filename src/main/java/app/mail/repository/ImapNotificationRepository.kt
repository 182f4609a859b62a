/*
 * Provides new-mail notification data for an account through a network-bound resource. A fetch
 * reads each stored folder's numeric id and next UID plus the account's excluded folder ids and
 * newest mail date, then asks the new-mail fetcher for messages past those points. The returned
 * folders are saved, new messages are inserted as notifications, and the stored newest date is
 * advanced. Reads join stored notifications with the account's folder records. The hasNewMessage
 * flag is set during saving and read whenever loadFromDb builds a result.
 */
package app.mail.repository

import android.content.Context
import account.AccountModel
import app.api.ApiResult
import app.folder.Resource
import app.mail.fetch.NewMailFetcher
import app.mail.store.AccountAssociationDao
import app.mail.store.FolderDao
import app.mail.store.NotificationDao
import app.mapper.toMailEntity
import app.mapper.toLabelDto
import app.mapper.toMailRecord
import app.notification.CyvaNoNewMailApiResponseModel as CyvaNoNewMailApiResponse
import app.notification.ImapNotificationResultModel
import app.prefs.AppPrefs
import app.repository.MessageListRepository
import actionqueue.SaveFolderListUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Fetches new IMAP mail from the server and stores it as notification data.
 */
class ImapNotificationRepository(
  private val context: Context,
  private val notificationDao: NotificationDao,
  private val folderDao: FolderDao,
  private val accountAssociationDao: AccountAssociationDao,
  private val fetchNewMailApiService: NewMailFetcher,
  private val userAccountConfigResolver: (AccountModel) -> AppPrefs,
) : MessageListRepository {

  override fun getMessageList(
    accountModel: AccountModel,
    messageCountLimit: Int,
    isRequestApi: Boolean,
  ): Flow<Resource<ImapNotificationResultModel>> {

    // A new resource is built for each call, so hasNewMessage starts false every time and no state
    // is shared between calls.
    return FetchNotificationsFlow(
      accountModel = accountModel,
      messageCountLimit = messageCountLimit,
      isRequestApi = isRequestApi
    ).asFlow()
  }

  /**
   * Responsible to process the raw IMAP responses and do the following things.
   * 1. Parsing
   * 2. Save the details regarding folders.
   * 3. Save the notification
   * 4. Update the newest field
   */
  private inner class FetchNotificationsFlow(
    private val accountModel: AccountModel,
    private val messageCountLimit: Int,
    private val isRequestApi: Boolean,
  ) : NetworkBoundResource<ImapNotificationResultModel, CyvaNoNewMailApiResponse>() {

    /**
     * Only ever set to true, and only when a response carries messages; nothing resets it within
     * this instance.
     */
    private var hasNewMessage = false

    override suspend fun fetchFromNetwork(): Flow<ApiResult<CyvaNoNewMailApiResponse>> {
      return flow {
        val folders = folderDao.observeByAccountId(accountModel.accountId.value).first()
        // Folders whose id is not numeric or that have no uidNext are left out of the map. A
        // folder "12" with uidNext 340 gives 12 to 340, while a folder "abc" is skipped.
        val lastUids = folders.mapNotNull { folder ->
          val id = folder.folderId.toLongOrNull() ?: return@mapNotNull null
          val uidNext = folder.uidNext ?: return@mapNotNull null
          id to uidNext
        }.toMap()
        val userConfig = userAccountConfigResolver(accountModel)
        // Entries that do not parse as Long are dropped, and a null setting yields an empty set,
        // so no folder is excluded.
        val notNotificationFolderIds: Set<Long> =
          userConfig.notNotificationFolderIds?.mapNotNull { it.toLongOrNull() }?.toSet()
            ?: emptySet()

        val result = fetchNewMailApiService.fetch(
          account = accountModel,
          localFoldersUidValidityAndNextMap = lastUids,
          exclusionFoldersUidValidity = notNotificationFolderIds,
          newestMailDate = userAccountConfigResolver(accountModel).cyvaNoNewMailNewestMailDate,
          messageCountLimit = messageCountLimit
        )
        // Re-wraps the fetcher's result in the expected type; any result that is neither Success
        // nor Failure becomes Empty.
        emit(
          when (result) {
            is ApiResult.Success -> ApiResult.Success(result.body)
            is ApiResult.Failure -> ApiResult.Failure(
              result.code,
              result.errorMessage,
              result.throwable,
              result.errorType,
              result.relatedUrl
            )
            else -> ApiResult.Empty()
          }
        )
      }
    }

    override suspend fun loadFromDb(): Flow<ImapNotificationResultModel> {
      // Uses the parent id from the first association found for this child account; with no
      // association, the account's own id is passed for both query arguments.
      val parentAccountId = accountAssociationDao.observeByChildAccountId(accountModel.accountId.value)
        .firstOrNull()
        ?.firstOrNull()
        ?.parentAccountId
        ?: accountModel.accountId.value
      return notificationDao.findByAccountId(accountModel.accountId.value, parentAccountId)
        .map { notifications ->
          val folders = folderDao.observeByAccountId(accountModel.accountId.value).first()
          ImapNotificationResultModel(
            notifications.map { it.toLabelDto(accountModel.authenticationId.value) },
            hasNewMessage,
            folders.map { it.toMailRecord(accountModel.authenticationId.value) }
          )
        }
    }

    override suspend fun saveCallResult(item: CyvaNoNewMailApiResponse) {
      val folders = item.folderResponses.map {
        it.toMailEntity(accountModel.accountId.value)
          .toMailRecord(accountModel.authenticationId.value)
      }
      val userConfig = userAccountConfigResolver(accountModel)

      // Folder info is saved even when the response carries no messages.
      SaveFolderListUtils.saveFoldersInfo(
        context = context,
        accountModel = accountModel,
        folders = folders,
        moveMail = false,
        status = null,
        assortmentFolders = null,
        appPrefs = userConfig,
      )
      // With no messages, hasNewMessage stays false and the stored newest date is not touched.
      if (item.messageResponses.isEmpty()) {
        return
      }
      hasNewMessage = true

      notificationDao.insert(item.messageResponses.map { it.toFolderEntity(accountModel.accountId.value, folders) }
        .toTypedArray())

      val prefs = userAccountConfigResolver(accountModel)
      // The stored date only moves forward. With a stored value of 200, a response date of 150
      // keeps 200, while 250 replaces it.
      if (item.newestMailDate > prefs.cyvaNoNewMailNewestMailDate) {
        prefs.cyvaNoNewMailNewestMailDate = item.newestMailDate
      }
    }

    override suspend fun shouldFetch(data: ImapNotificationResultModel?): Boolean {
      // The cached data is ignored; whether to fetch depends only on the caller's flag.
      return isRequestApi
    }
  }
}
