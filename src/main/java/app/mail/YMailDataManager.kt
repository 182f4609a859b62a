package app.mail

import account.AccountModel
import android.content.Context
import app.account6.AccountExtended
import app.account6.AccountFull
import app.account6.AccountLink
import app.account6.AccountStatus
import app.account6.AccountSettings
import app.mail.dto.ContactDto
import app.mail.model.SearchText
import app.account6.AccountInformationEntity
import app.account6.MailAccount2
import app.account6.FolderModel
import app.appeal.FolderType
import app.database.FolderDao
import app.database.MessageInfoDao
import app.database.MessageListDao
import app.database.SearchHistoryDao
import app.database.SignatureDao
import app.database.tables.SearchHistoryTable
import app.mail.dto.ActionQueueDto
import app.mail.settings.ActionStatus
import android.content.ContentValues
import app.account5.AccountInfo
import app.account6.AccountToken
import app.mail.apix.ApiMapper
import app.sync.ContentProviderHelper
import app.util.ProviderUtils
import app.request.RequestParams
import app.mail.util.SessionCache
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAccountModel
import app.mail.util.DatabaseManager
import app.calendar.CollaborationHelper
import app.mail4.toCollaborationEntity
import app.mail4.toCollaborationModel
import app.mail4.toCollaborationRecord
import app.mail4.toMailAnalysisModel
import app.mail4.toFolderEntity
import app.mapper.toMailRecord
import collaboration.CollaborationType
import app.notification.NotificationDataModel
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity
import androidx.room.withTransaction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.mapper.toMailModelFromSummary
import mail.detail.MessageListDataModel
import app.prefs.AppPrefs
import app.folder.MailFilter
import app.mail.repository.findPage
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others.GetContactResponse
import app.mail4.toMessageListItems
import app.mail4.toNotificationMessage
import app.mapper.toLabelDto
import app.mapper.toMailModel
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper

/**
 * The blocking data access of the screens and tasks written before the Room stores: folders,
 * addresses and signatures come from the content provider tables, the rest from the app database
 * through the step classes of this package. Every call blocks its thread until the data is there,
 * so it must not run on the main thread.
 */
object YMailDataManager {

    /**
     * The account's folders in the table's sort order. Folders of the INVISIBLE type are left out
     * unless includeHidden is true (the folder table keeps no visibility flag of its own).
     */
    @JvmStatic
    fun getFolderList(context: Context, account: AccountModel, includeHidden: Boolean): List<FolderModel>? {
        val folders = (if (account.isMailAddressBased) imapFolders(context, account) else FolderDao.getInstance().queryFolders(context, null, null, account.accountName))
            ?: return null
        return if (includeHidden) folders else folders.filter { !it.isFolderType(FolderType.INVISIBLE) }
    }

    /** The account's folder with this fid, or null when it is not stored. */
    @JvmStatic
    fun getFolder(context: Context, fid: String?, account: AccountModel): FolderModel? {
        if (fid == null) return null
        if (account.isMailAddressBased) return imapFolders(context, account).firstOrNull { it.fid == fid }
        return FolderDao.getInstance().queryFolder(context, null, "YID=? AND FID=?", arrayOf(account.accountName, fid))
    }

    /** An IMAP account's folders, with their kinds and paths, as its sync keeps them in the app database. */
    private fun imapFolders(context: Context, account: AccountModel): List<FolderModel> = runBlocking {
        DatabaseManager.buildDatabase(context).folderDao().observeByAccountId(account.accountId.value).first()
    }.map { it.toMailRecord(account.authenticationId.value).toFolderEntity() }

    /** The account's inbox, hidden or not. */
    @JvmStatic
    fun getInboxFolder(context: Context, account: AccountModel): FolderModel? =
        getFolderList(context, account, true)?.firstOrNull { it.getFolderType() == FolderType.INBOX }

    /** The account's sender addresses, as the last user data stored them (DEFAULT, FROM, ALIAS, DEA). */
    @JvmStatic
    fun getAccountList(context: Context, account: AccountModel): List<AccountExtended>? = runBlocking {
        DatabaseManager.buildDatabase(context).accountInformationDao().observeByAccountId(account.accountId.value).first()
    }.map {
        AccountExtended().apply {
            displayName = it.mailAddress; nickname = it.mailAddressName; extra = it.type; accountName = account.accountName
            alias = it.colorIndicator; locale = it.replyTo; isActive = it.fromAllowed
        }
    }.ifEmpty { null }

    /** The account's signatures. */
    @JvmStatic
    fun getAccountFolders(context: Context, account: AccountModel): List<AccountLink>? =
        SignatureDao.getInstance().queryByAccount(context, null, account.accountName)

    /** The stored rows of the account's messages with these uids, in no particular order. */
    @JvmStatic
    fun getMessageInfo(context: Context, account: AccountModel, uids: Array<String>): List<AccountFull>? =
        MessageInfoDao.getInstance().queryMessages(context, null, "YID=?", arrayOf(account.accountName), uids)

    /** The stored image of a sender icon, or null when none is stored for the key (its URL). */
    @JvmStatic
    fun getCompanyIconData(context: Context, key: String): ByteArray? = runBlocking {
        DatabaseManager.buildDatabase(context).iconImageDao().observeIconsByUrls(key).first()
            .firstOrNull()?.imageData
    }

    @JvmStatic
    fun saveIconImageData(context: Context, key: String, imageData: ByteArray) = runBlocking {
        DatabaseManager.buildDatabase(context).iconImageDao().saveIconImage(key, imageData)
    }

    /** Every reminder stored for the account. */
    @JvmStatic
    fun getReminders(context: Context, account: AccountModel): List<ReminderEntity> = runBlocking {
        val dao = DatabaseManager.buildDatabase(context).reminderDao()
        ReminderSettingFlow(dao.observeByAccountId(account.accountId.value)).first()
    }

    /** The reminder set on the message with this uid, or null. */
    @JvmStatic
    fun getReminderNotificationSettingByUid(context: Context, account: AccountModel, uid: String): ReminderEntity? = runBlocking {
        val dao = DatabaseManager.buildDatabase(context).reminderDao()
        ReminderSettingFlow(dao.observeByUids(account.accountId.value, uid)).first().firstOrNull()
    }

    @JvmStatic
    fun getReminder(context: Context, account: AccountModel, uid: String): ReminderEntity? =
        getReminderNotificationSettingByUid(context, account, uid)

    /** Stores the reminder of a newly reminded message. */
    @JvmStatic
    fun saveReminder(context: Context, account: AccountModel, entity: ReminderEntity) {
        runBlocking {
            val dao = DatabaseManager.buildDatabase(context).reminderDao()
            SaveReminderNotificationSettingStep(true, dao, entity, account.accountId.value).invoke()
        }
    }

    /** Stores a changed reminder setting again. */
    @JvmStatic
    fun saveReminderNotificationSetting(context: Context, account: AccountModel, entity: ReminderEntity) {
        runBlocking {
            val dao = DatabaseManager.buildDatabase(context).reminderDao()
            SaveReminderNotificationSettingStep(false, dao, entity, account.accountId.value).invoke()
        }
    }

    /** Removes the reminders of these messages of the account. */
    @JvmStatic
    fun deleteRemindNotificationSettingByAccountIdAndUid(context: Context, account: AccountModel, uids: Array<String>) {
        runBlocking {
            val dao = DatabaseManager.buildDatabase(context).reminderDao()
            DeleteRemindNotificationSettingStep(dao, account, uids).invoke()
        }
    }

    /** Stores one notified mail. */
    @JvmStatic
    fun insertNotification(context: Context, notificationData: NotificationDataModel) {
        runBlocking { InsertNotificationStep(DatabaseManager.buildDatabase(context), notificationData).invoke() }
    }

    /** Stores a search keyword of the account with the current time. */
    @JvmStatic
    fun insertSearchHistory(context: Context, account: AccountModel, keyword: String) {
        val token = AccountToken()
        token.accountName = account.accountName
        token.token = keyword
        token.expiry = System.currentTimeMillis()
        SearchHistoryDao.getInstance().insert(ContentProviderHelper.getYMailProvider(context), token)
    }

    /** The account's stored search keywords, the most recent first. */
    @JvmStatic
    fun findRecentSearchQuery(context: Context, account: AccountModel): List<AccountToken>? =
        SearchHistoryDao.getInstance().queryByAccount(context, null, account.accountName)

    /** Removes one stored keyword by its row id; returns the number of rows removed. */
    @JvmStatic
    fun deleteSearchHistoryById(context: Context, id: Long): Int =
        ProviderUtils.safeDelete(
            ContentProviderHelper.getYMailProvider(context), SearchHistoryTable.contentUri, "_id=?", arrayOf(id.toString())
        )

    /** Removes every stored keyword of the account; returns the number of rows removed. */
    @JvmStatic
    fun deleteAllSearchHistory(context: Context, account: AccountModel): Int =
        ProviderUtils.safeDelete(
            ContentProviderHelper.getYMailProvider(context), SearchHistoryTable.contentUri, "YID=?", arrayOf(account.accountName)
        )

    /** The account's stored state of one kind of collaboration, or null when none is stored. */
    @JvmStatic
    fun getUserCollaborationStatusByType(context: Context, account: AccountModel, type: CollaborationType): AccountStatus? = runBlocking {
        DatabaseManager.buildDatabase(context).collaborationConfigDao()
            .observeByType(account.accountId.value, type.number).first()?.toCollaborationEntity()
    }

    /** Every collaboration state stored for the account. */
    @JvmStatic
    fun getUserCollaborationStatuses(context: Context, account: AccountModel): List<AccountStatus> = runBlocking {
        DatabaseManager.buildDatabase(context).collaborationConfigDao()
            .observeByAccountId(account.accountId.value).first().mapNotNull { it?.toCollaborationEntity() }
    }

    @JvmStatic
    fun insertUserCollaborationStatus(context: Context, account: AccountModel, status: AccountStatus) {
        runBlocking {
            DatabaseManager.buildDatabase(context).collaborationConfigDao().insert(arrayOf(status.toCollaborationRecord()))
        }
    }

    @JvmStatic
    fun updateUserCollaborationStatus(context: Context, account: AccountModel, status: AccountStatus) {
        runBlocking {
            app.mail.updateUserCollaborationStatus(DatabaseManager.buildDatabase(context).collaborationConfigDao(), status)
        }
    }

    /** The collaboration entries (calendar analyses) stored for the account's messages. */
    @JvmStatic
    fun getCollaborationInfoList(context: Context, account: AccountModel): List<MailAccount2> = runBlocking {
        DatabaseManager.buildDatabase(context).collaborationInfoDao()
            .observeByAccountId(account.accountId.value).first().mapNotNull { it?.toMailAnalysisModel() }
    }

    /** The account's folders; the same list as getFolderList. */
    @JvmStatic
    fun getFolders(context: Context, account: AccountModel, includeHidden: Boolean): List<FolderModel>? =
        getFolderList(context, account, includeHidden)

    /**
     * The account's first folder with this name, or with this full path when byPath is true (a
     * folder stored without a path, as the folder table keeps them, by its name); null when none matches.
     */
    @JvmStatic
    fun getFolderByName(
        context: Context, account: AccountModel, name: String?, includeHidden: Boolean, byPath: Boolean
    ): FolderModel? =
        getFolderList(context, account, includeHidden)?.firstOrNull { (if (byPath) it.getPath() ?: it.getName() else it.getName()) == name }

    /** Removes these folders of the account from the folder table. */
    @JvmStatic
    fun deleteFolder(context: Context, account: AccountModel, vararg fids: String) {
        FolderDao.getInstance().delete(ContentProviderHelper.getYMailProvider(context), account.accountName, arrayOf(*fids))
    }

    /** The address text of the account's first sender address of this type, or null. */
    @JvmStatic
    fun getAccountListText(context: Context, type: String, account: AccountModel): String? =
        getAccountList(context, account)?.firstOrNull { it.extra == type }?.displayName

    /** The stored message with this ymumid, or null when it is not stored or is deleted. */
    @JvmStatic
    fun getMessage(context: Context, account: AccountModel, ymumid: String?): AccountInfo? {
        if (ymumid == null) return null
        return MessageListDao.getInstance().queryTopLevelMessages(context, account, arrayOf(ymumid))?.firstOrNull()
    }

    /** Removes the stored notifications of one account. */
    @JvmStatic
    fun deleteNotificationByAccountId(context: Context, accountId: Long) {
        runBlocking { DeleteNotificationByAccountIdStep(DatabaseManager.buildDatabase(context), accountId).invoke() }
    }

    /** Removes the stored parts of these messages of one account. */
    @JvmStatic
    fun deletePartDataByUid(context: Context, accountId: Long, uids: Array<String>) {
        runBlocking { DeletePartDataByUidStep(DatabaseManager.buildDatabase(context), accountId, uids).invoke() }
    }

    /**
     * Index of the last message that the flag filter keeps (every message for All or for a
     * filter that is not a FlagFilter); -1 when none does.
     */
    @JvmStatic
    fun findLastIndex(messages: List<AccountFull>?, filter: Any?): Int =
        messages?.indexOfLast { matchesFilter(it, filter) } ?: -1

    /** The last message that the flag filter keeps, or null. */
    @JvmStatic
    fun findLastMessage(messages: List<AccountFull>?, filter: Any?): AccountFull? =
        messages?.lastOrNull { matchesFilter(it, filter) }

    private fun matchesFilter(message: AccountFull, filter: Any?): Boolean = when (filter) {
        ApiMapper.FlagFilter.Read -> message.isRead
        ApiMapper.FlagFilter.Unread -> !message.isRead
        ApiMapper.FlagFilter.Flag -> message.isFlagged
        else -> true
    }

    /**
     * Removes the stored mails, search data, queued actions and folders of these accounts from the
     * app database, all in one transaction.
     */
    @JvmStatic
    fun deleteLogoutImapAccountMessageData(context: Context, accounts: List<AccountModel>) {
        val database = DatabaseManager.buildDatabase(context)
        val accountIds = accounts.map { it.accountId.value }.toLongArray()
        runBlocking {
            database.withTransaction {
                DeleteLogoutImapAccountMessageDataStep(
                    database.messageListDao(), accountIds, database.searchListDao(), database.searchHistoryDao(),
                    database.messageInfoDao(), database.messageSubInfoDao(), database.partDao(), database.addressDao(),
                    database.actionQueueDao(), database.folderDao(), database.uidAndDateDao()
                ).invoke()
            }
        }
    }

    /**
     * Queues one message action of the account in the app database, not yet run and with no
     * retries.
     */
    @JvmStatic
    fun insertActionQueue(
        context: Context, account: AccountModel, mid: String?, ymumid: String, fid: String, toFid: String?,
        attribute: String?, askAttribute: String?, actionType: Int
    ) {
        val entry = ActionQueueDto(
            accountId = account.accountId.value, folderId = fid, uid = ymumid, actionType = actionType,
            executeStatus = ActionStatus.UNDEFINED.code, destinationFolderId = toFid, retryCount = 0, mid = mid,
            beforeCategory = attribute, afterCategory = askAttribute, stateBeforeOperation = null
        )
        runBlocking { DatabaseManager.buildDatabase(context).actionQueueDao().insertAndGetIds(arrayOf(entry)) }
    }

    /** Removes the queued actions of this type for these messages of the account. */
    @JvmStatic
    fun deleteActionQueue(context: Context, accountId: Long, ymumids: Array<String>, actionType: Int) {
        runBlocking {
            DatabaseManager.buildDatabase(context).actionQueueDao()
                .deleteByAccountUidsAndActionType(accountId, ymumids.toList(), actionType)
        }
    }

    /**
     * Stores a folder's message and unread counts; a negative (unknown) count keeps the stored one, as the callers'
     * models keep theirs. The counts go to the app database, where an IMAP account's folders (see [getFolder]) and the
     * folders a list action touched are read from, and to FOLDER_INFO, where an ID's folders are read from.
     */
    @JvmStatic
    fun updateMessageCount(context: Context, account: AccountModel, fid: String, messageCount: Int, unreadCount: Int) {
        runBlocking {
            val folderDao = DatabaseManager.buildDatabase(context).folderDao()
            folderDao.observeByAccountId(account.accountId.value).first().firstOrNull { it.folderId == fid }?.let {
                folderDao.update(it.copy(unread = if (unreadCount < 0) it.unread else unreadCount, total = if (messageCount < 0) it.total else messageCount))
            }
        }
        val values = ContentValues(2)
        if (messageCount >= 0) values.put("TOTAL", messageCount)
        if (unreadCount >= 0) values.put("UNREAD", unreadCount)
        FolderDao.getInstance().updateValues(ContentProviderHelper.getYMailProvider(context), values, account.accountName, fid)
    }

    /** Writes the flag columns in values to the stored rows of these messages. */
    @JvmStatic
    fun updateMessageFlagInfoByUidList(context: Context, account: AccountModel, ymumids: Array<String>, values: ContentValues) {
        MessageInfoDao.getInstance().updateByYmumids(ContentProviderHelper.getYMailProvider(context), values, ymumids)
    }

    /**
     * Moves the stored rows of these messages from fromFid to toFid in every mail table, in one
     * transaction; message list and search rows take isDeleted.
     */
    @JvmStatic
    fun updateDatabaseRelatedFolderId(
        context: Context, account: AccountModel, fromFid: String, toFid: String, isDeleted: Boolean, ymumids: Array<String>
    ) {
        val database = DatabaseManager.buildDatabase(context)
        val accountId = account.accountId.value
        runBlocking {
            database.withTransaction {
                DatabaseFolderIdLambda(
                    database.addressDao(), accountId, fromFid,
                    database.addressDao().observeByAccountFolderAndUids(accountId, fromFid, *ymumids).first(),
                    database.messageInfoDao(),
                    database.messageInfoDao().observeByFolderAndUids(accountId, fromFid, *ymumids).first(),
                    database.messageFlagInfoDao(),
                    database.messageFlagInfoDao().observeByAccountFolderAndUids(accountId, fromFid, *ymumids).first(),
                    database.partDao(), database.partDao().observeByFolderAndUids(accountId, fromFid, *ymumids).first(),
                    database.messageListDao(),
                    database.messageListDao().observeByFolderAndUids(accountId, fromFid, *ymumids).first(),
                    database.searchListDao(),
                    database.searchListDao().observeByAccountFolderAndUids(accountId, fromFid, *ymumids).first(),
                    toFid, isDeleted
                ).invoke()
            }
        }
    }

    /** Sets the soft-deleted mark of these messages in folder fid, in the message and search lists. */
    @JvmStatic
    fun updateMessageListSoftDeleted(
        context: Context, account: AccountModel, isDeleted: Boolean, fid: String, ymumids: Array<String>
    ) {
        val database = DatabaseManager.buildDatabase(context)
        val accountId = account.accountId.value
        runBlocking {
            database.withTransaction {
                updateMessageListSoftDeleted(
                    database.messageListDao(), accountId,
                    database.messageListDao().observeByFolderAndUids(accountId, fid, *ymumids).first(),
                    database.searchListDao(),
                    database.searchListDao().observeByAccountFolderAndUids(accountId, fid, *ymumids).first(),
                    isDeleted
                )
            }
        }
    }

    /** Stores the new state of one collaboration entry of the account; its id is the entry's sender name. */
    @JvmStatic
    fun updateCollaborationStatus(context: Context, account: AccountModel, entry: MailAccount2) {
        runBlocking {
            CollaborationStatusLambda(DatabaseManager.buildDatabase(context), account.accountId.value, entry, entry.senderName).invoke()
        }
    }

    /**
     * Replaces the calendar collaboration entries stored for one message with those of a status
     * response. A response without a calendar section stores nothing.
     */
    @JvmStatic
    fun saveCollaborationInfo(context: Context, account: AccountModel, uid: String, model: CollaborationsModel) {
        val result = CollaborationHelper.getCalendarStatus(model) ?: return
        val accountId = account.accountId.value
        val records = CollaborationHelper.buildRecordList(result, CollaborationHelper.getLinksModels(model), uid, account)
        runBlocking {
            val database = DatabaseManager.buildDatabase(context)
            database.withTransaction {
                database.collaborationInfoDao().deleteByUids(accountId, arrayOf(uid))
                database.collaborationInfoDao().insert(records.map { it.toCollaborationModel(accountId) }.toTypedArray())
            }
        }
    }

    /** The message list's name for caching the account's data for the session (see setAccountCache). */
    @JvmStatic
    fun syncAccountData(context: Context, account: AccountModel) = setAccountCache(context, account)

    /** Caches the account's stored sender addresses and signatures for the session. */
    @JvmStatic
    fun setAccountCache(context: Context, account: AccountModel) {
        SessionCache.setAccount(
            YMailAccountModel(getAccountList(context, account), getAccountFolders(context, account)), account.accountName
        )
    }

    /**
     * The account's new-mail notifications, newest first: those the last fetch cached for this
     * session when fromCache is true and it cached any, otherwise the stored ones.
     */
    @JvmStatic
    fun getNotificationMessages(context: Context, account: AccountModel, fromCache: Boolean): List<NotificationHelper.MailMessage> {
        if (fromCache) SessionCache.getNotifications(account.accountName)?.let { return it }
        val noSubject = context.getString(R.string.message_no_subject)
        return runBlocking {
            DatabaseManager.buildDatabase(context).notificationDao().findByAccountId(account.accountId.value).first()
        }.map { it.toLabelDto(account.authenticationId.value).toNotificationMessage(noSubject) }
    }

    /**
     * One page of the account's stored messages over all its folders, newest first. Unless
     * forceRefresh is true, the list the message screen last cached for this session is paged
     * instead when there is one.
     */
    @JvmStatic
    fun getMessages(context: Context, account: AccountModel, offset: Int, limit: Int, forceRefresh: Boolean): List<AccountInfo> {
        if (!forceRefresh) SessionCache.getConversations(account.accountName)?.let { return it.drop(offset).take(limit) }
        val database = DatabaseManager.buildDatabase(context)
        val accountId = account.accountId.value
        val authenticationId = account.authenticationId.value
        val rows = runBlocking {
            database.folderDao().observeByAccountId(accountId).first().flatMap { folder ->
                database.messageListDatabaseViewDao().findPage(MailFilter.ALL, accountId, authenticationId, folder.folderId, 0, offset + limit).first()
            }
        }
        return toMessageListItems(
            rows.sortedByDescending { it.receivedDate ?: 0L }.drop(offset).take(limit).map { it.toMailModel(authenticationId) }
        )
    }

    /** Adds the device's contacts to the contact table (device contacts belong to no account). */
    @JvmStatic
    fun updateAndroidContactTable(context: Context, account: AccountModel) = runBlocking {
        AndroidContactSyncLambda(false, DatabaseManager.buildDatabase(context).contactDao(), context).invoke()
    }

    /** Replaces the account's address book contacts in the contact table with these entries. */
    @JvmStatic
    fun updateAddressBookContactTable(context: Context, account: AccountModel, items: List<GetContactResponse.ContactData>) = runBlocking {
        AddressBookContactSyncLambda(
            DatabaseManager.buildDatabase(context).contactDao(), account.authenticationId.value, items, account.accountId.value
        ).invoke()
    }

    /** Whether a notification of this message in this folder is stored for the account. */
    @JvmStatic
    fun existsNotification(context: Context, accountId: Long, fid: String?, mid: String?): Boolean {
        if (fid == null || mid == null) return false
        return runBlocking { DatabaseManager.buildDatabase(context).notificationDao().observeExists(accountId, fid, mid).first() }
    }

    /**
     * One page (a list the detail pager may add its loading page to) of a folder's stored messages
     * that pass the filter, newest first. With fromCache,
     * the list the message screen cached for this session is handed on instead when there is one,
     * all its rows from offset (the list may show more than a page: a mail tapped past the first
     * hundred is among them); topLevelOnly leaves out the replies kept under a thread's first message.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun getMessageList(
        context: Context, folder: FolderModel, filter: ApiMapper.FlagFilter?, offset: Int, limit: Int,
        account: AccountModel, settings: AppPrefs?, fromCache: Boolean, topLevelOnly: Boolean
    ): List<AccountInfo> {
        if (fromCache) SessionCache.getConversations(account.accountName)?.let { return it.drop(offset).toMutableList() }
        val fid = folder.fid ?: return mutableListOf()
        val authenticationId = account.authenticationId.value
        val rows = runBlocking {
            DatabaseManager.buildDatabase(context).messageListDatabaseViewDao()
                .findPage(filter.toMailFilter(), account.accountId.value, authenticationId, fid, offset, limit).first()
        }
        return toMessageListItems(rows.filter { !topLevelOnly || it.parentUid == null }.map { it.toMailModel(authenticationId) })
    }

    /**
     * One page of the account's stored search results, in their stored order; fromCache and
     * topLevelOnly as for getMessageList, and newestFirst orders the page by received date.
     */
    @JvmStatic
    fun getMessageListPage(
        context: Context, account: AccountModel, offset: Int, limit: Int,
        fromCache: Boolean, topLevelOnly: Boolean, newestFirst: Boolean
    ): List<AccountInfo> = getSearchPage(context, account, offset, limit, fromCache, topLevelOnly, newestFirst) { true }

    /** One page of the account's stored search results that pass the filter, newest first. */
    @JvmStatic
    fun getSearchList(
        context: Context, filter: ApiMapper.FlagFilter?, offset: Int, limit: Int, account: AccountModel,
        fromCache: Boolean, topLevelOnly: Boolean
    ): List<AccountInfo> = getSearchPage(context, account, offset, limit, fromCache, topLevelOnly, true) {
        when (filter) {
            ApiMapper.FlagFilter.Read -> it.isRead
            ApiMapper.FlagFilter.Unread -> !it.isRead
            ApiMapper.FlagFilter.Flag -> it.isFlagged
            else -> true
        }
    }

    private fun getSearchPage(
        context: Context, account: AccountModel, offset: Int, limit: Int, fromCache: Boolean,
        topLevelOnly: Boolean, newestFirst: Boolean, accept: (MessageListDataModel) -> Boolean
    ): List<AccountInfo> {
        if (fromCache) SessionCache.getConversations(account.accountName)?.let { return it.drop(offset).take(limit).toMutableList() }
        val authenticationId = account.authenticationId.value
        val dao = DatabaseManager.buildDatabase(context).searchListDatabaseViewDao()
        val accepted = mutableListOf<MessageListDataModel>()
        var dbOffset = 0
        runBlocking {
            while (accepted.size < offset + limit) {
                val page = dao.findPageByAuthenticationId(account.accountId.value, authenticationId, dbOffset, limit).first()
                accepted += page.map { it.toMailModelFromSummary(authenticationId) }.filter { accept(it) }
                if (page.isEmpty() || page.size < limit) break
                dbOffset += page.size
            }
        }
        val rows = accepted.drop(offset).take(limit).filter { !topLevelOnly || it.parentUid == null }
        return toMessageListItems(if (newestFirst) rows.sortedByDescending { it.receivedDate ?: 0L } else rows)
    }

    private fun ApiMapper.FlagFilter?.toMailFilter(): MailFilter = when (this) {
        ApiMapper.FlagFilter.Read -> MailFilter.READ
        ApiMapper.FlagFilter.Unread -> MailFilter.UNREAD
        ApiMapper.FlagFilter.Flag -> MailFilter.FLAG
        else -> MailFilter.ALL
    }

    /** The messages a list task loaded into its result, or null when it loaded none. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getLoadedMessages(params: RequestParams?): List<AccountInfo>? =
        params?.get("loaded_messages") as? List<AccountInfo>

    /** The number of messages the server returned for a list request; 0 when the result holds none. */
    @JvmStatic
    fun getLoadedMessageCount(params: RequestParams?): Int =
        (params?.get("response_message_count") as? Number)?.toInt() ?: 0

    /** Marks the account so that its next sync runs as an initial sync and reloads its mails. */
    @JvmStatic
    fun startSync(context: Context, account: AccountModel) {
        AccountConfigHolder.resolveAccountStoreForApp(account.accountName).isInitialSync = true
    }

    /** The account's stored addresses with their original ids and types. */
    @JvmStatic
    fun getAccountInformation(context: Context, account: AccountModel): List<AccountInformationEntity> = runBlocking {
        DatabaseManager.buildDatabase(context).accountInformationDao().observeByAccountId(account.accountId.value).first()
            .map { AccountInformationEntity(it.mailAddress, it.originalId, it.type) }
    }

    /** Removes the archive folders of each of these accounts from the folder table. */
    @JvmStatic
    fun deleteArchiveFolder(context: Context, accounts: List<AccountModel>) {
        for (account in accounts) {
            val archiveFids = getFolderList(context, account, true)
                ?.filter { it.isFolderType(FolderType.ARCHIVE) }
                ?.mapNotNull { it.getFid() }
            if (!archiveFids.isNullOrEmpty()) {
                deleteFolder(context, account, *archiveFids.toTypedArray())
            }
        }
    }

    /** Drops the account's cached message lists (threads, conversations, search results) of the session. */
    @JvmStatic
    fun clearMessageCache(context: Context, account: AccountModel) {
        SessionCache.setThreads(null, account.accountName)
        SessionCache.setConversations(null, account.accountName)
        SessionCache.setSearchResults(null, account.accountName)
    }

    /** The device contacts the contact sync stored (type 1, bound to no account). */
    @JvmStatic
    fun getAndroidContactList(context: Context): List<AccountSettings> = runBlocking {
        DatabaseManager.buildDatabase(context).contactDao().observeAll().first()
            .filter { it.type == DEVICE_CONTACT }
            .map { it.toContactSettings() }
    }

    /** The account's address book contacts, named ones first. */
    @JvmStatic
    fun getYahooContactList(context: Context, account: AccountModel): List<AccountSettings> = runBlocking {
        DatabaseManager.buildDatabase(context).contactDao()
            .observeAllByAuthenticationId(account.authenticationId.value).first()
            .map { it.toContactSettings() }
    }

    /**
     * The account's address book contacts whose name or address contains keyword (all when it is
     * empty), leaving out the given addresses.
     */
    @JvmStatic
    fun getContactListBySearchText(
        context: Context, account: AccountModel, keyword: String?, excludeAddresses: List<String>?
    ): List<AccountSettings> = runBlocking {
        val searchText = keyword?.takeIf { it.isNotEmpty() }?.let { SearchText(it) }
        DatabaseManager.buildDatabase(context).contactDao()
            .observeBySearchQueryExcluding(account.authenticationId.value, searchText, excludeAddresses).first()
            .map { it.toContactSettings() }
    }

    /** Address in displayName, name in nickname, reading (else the name, else the address: ContactsLoader sorts by its first letter) in locale and contact type in count, as ContactsLoader reads them. */
    private fun ContactDto.toContactSettings(): AccountSettings = AccountSettings().also {
        it.displayName = contactAddress
        it.nickname = displayName
        it.locale = displayNameSound?.takeIf { s -> s.isNotBlank() } ?: displayName?.takeIf { s -> s.isNotBlank() } ?: contactAddress
        it.count = type
    }

    /** Contact type of a device contact; address book contacts are type 0. */
    private const val DEVICE_CONTACT = 1
}
