package jp.co.weltalin.android.infrastructure.database

import androidx.room.RoomDatabase
import mail.search.AccountQuery
import mail.search.AddressQuery
import mail.search.MessageDetailQuery
import mail.search.MessageListQuery
import mail.search.MessageListRepository
import app.mail.store.AccountAssociationDao
import app.mail.store.AccountDao
import app.mail.store.AccountInformationDao
import app.mail.store.ActionQueueDao
import store.AddressDao
import app.mail.store.AssortmentFolderDao
import app.mail.store.AssortmentMessageDao
import store.CollaborationConfigsDao
import store.CollaborationInfosDao
import app.mail.store.ContactDao
import store.ContactYidDao
import app.mail.store.FolderDao
import app.mail.store.IconImageDao
import app.mail.store.InboxServiceDao
import app.mail.store.MelviRaAttachmentDao
import store.LocalDraftDao
import app.mail.store.MelviRaMailAddressDao
import store.MessageCleanupDao
import app.mail.store.MessageFlagDao
import app.mail.store.MessageInfoDao
import app.mail.store.MessageListDao
import store.MessageNmailinfoDao
import store.MessageRepository
import store.MessageSubDao
import app.mail.store.NotificationDao
import store.PartDao
import app.mail.store.RemindNotificationDao
import app.mail.store.SearchHistoryDao
import app.mail.store.YidDao

/**
 * Every accessor is abstract; a concrete subclass supplies the DAO, query and repository
 * instances.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun accountAssociationDao(): AccountAssociationDao
    abstract fun accountDao(): AccountDao
    abstract fun accountQuery(): AccountQuery
    abstract fun accountInformationDao(): AccountInformationDao
    abstract fun actionQueueDao(): ActionQueueDao
    abstract fun addressDao(): AddressDao
    abstract fun addressQuery(): AddressQuery
    abstract fun assortmentFolderDao(): AssortmentFolderDao
    abstract fun assortmentMessageDao(): AssortmentMessageDao
    abstract fun collaborationConfigsDao(): CollaborationConfigsDao
    abstract fun collaborationInfosDao(): CollaborationInfosDao
    abstract fun contactDao(): ContactDao
    abstract fun contactYidDao(): ContactYidDao
    abstract fun folderDao(): FolderDao
    abstract fun iconImageDao(): IconImageDao
    abstract fun inboxServiceDao(): InboxServiceDao
    abstract fun melviRaAttachmentDao(): MelviRaAttachmentDao
    abstract fun melviRaDao(): LocalDraftDao
    abstract fun melviRaMailAddressDao(): MelviRaMailAddressDao
    abstract fun messageCleanupDao(): MessageCleanupDao
    abstract fun messageDetailQuery(): MessageDetailQuery
    abstract fun messageFlagDao(): MessageFlagDao
    abstract fun messageInfoDao(): MessageInfoDao
    abstract fun messageListDao(): MessageListDao
    abstract fun messageListQuery(): MessageListQuery
    abstract fun messageSubDao(): MessageSubDao
    abstract fun notificationDao(): NotificationDao
    abstract fun partDao(): PartDao
    abstract fun remindNotificationDao(): RemindNotificationDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    /**
     * Repository and query accessors live beside the DAOs, so callers reach all of them through
     * one database instance.
     */
    abstract fun messageRepository(): MessageRepository
    abstract fun messageListRepository(): MessageListRepository
    abstract fun yidDao(): YidDao
    abstract fun messageNmailinfoDao(): MessageNmailinfoDao

    /**
     * Empty, but it gives a target for extensions declared on AppDatabase.Companion.
     */
    companion object
}
