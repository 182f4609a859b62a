/*
 * Declares the Room database as an abstract class whose accessors each return one data access
 * object, drawn from three packages: app.mail.store, mail.search and dao. A concrete subclass
 * supplies every accessor, so callers obtain a DAO from a built instance rather than constructing
 * one. Accessor names do not always match their return types, so look up a DAO by the type it
 * returns.
 */
package jp.co.weltalin.android.infrastructure.database

import androidx.room.RoomDatabase
import dao.ExtAccountDao
import dao.SearchListDao
import mail.search.AccountQuery
import mail.search.AddressQuery
import mail.search.MessageDetailQuery
import mail.search.MessageListQuery
import mail.search.MessageListRepository
import app.mail.store.AccountAssociationDao
import app.mail.store.AccountDao
import app.mail.store.AccountInformationDao
import app.mail.store.ActionQueueDao
import app.mail.store.AddressDao
import app.mail.store.AssortmentFolderDao
import app.mail.store.AssortmentMessageDao
import app.mail.store.CollaborationConfigDao
import app.mail.store.CollaborationInfoDao
import app.mail.store.ContactDao
import app.mail.store.FolderDao
import app.mail.store.IconImageDao
import app.mail.store.InboxServiceDao
import app.mail.store.MailboxDao
import app.mail.store.MelviRaAttachmentDao
import app.mail.store.MelviRaBaseDao
import app.mail.store.MelviRaMailAddressDao
import app.mail.store.MessageFlagDao
import app.mail.store.MessageInfoDao
import app.mail.store.MessageListDao
import app.mail.store.MessageSubInfoDao
import app.mail.store.MessageUidDateDao
import app.mail.store.NotificationDao
import app.mail.store.PartDao
import app.mail.store.RemindNotificationDao
import app.mail.store.SearchHistoryDao
import app.mail.store.YidDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun accountAssociationDao(): AccountAssociationDao
    abstract fun accountDao(): AccountDao
    /**
     * Returns the AccountQuery type from mail.search, not a type from app.mail.store; the same
     * holds for the other DatabaseView accessors.
     */
    abstract fun accountDatabaseViewDao(): AccountQuery
    abstract fun accountInformationDao(): AccountInformationDao
    abstract fun actionQueueDao(): ActionQueueDao
    abstract fun addressDao(): AddressDao
    abstract fun addressDatabaseViewDao(): AddressQuery
    abstract fun assortmentFolderDao(): AssortmentFolderDao
    abstract fun assortmentMessageDao(): AssortmentMessageDao
    abstract fun collaborationConfigDao(): CollaborationConfigDao
    abstract fun collaborationInfoDao(): CollaborationInfoDao
    abstract fun contactDao(): ContactDao
    /**
     * ExtAccountDao here and SearchListDao below come from the dao package.
     */
    abstract fun extAccountDao(): ExtAccountDao
    abstract fun folderDao(): FolderDao
    abstract fun iconImageDao(): IconImageDao
    abstract fun inboxServicesDao(): InboxServiceDao
    abstract fun melviRaAttachmentDao(): MelviRaAttachmentDao
    abstract fun melviRaBaseDao(): MelviRaBaseDao
    abstract fun melviRaMailAddressDao(): MelviRaMailAddressDao
    abstract fun mailboxDao(): MailboxDao
    abstract fun messageDetailDatabaseViewDao(): MessageDetailQuery
    abstract fun messageFlagInfoDao(): MessageFlagDao
    abstract fun messageInfoDao(): MessageInfoDao
    abstract fun messageListDao(): MessageListDao
    abstract fun messageListDatabaseViewDao(): MessageListQuery
    abstract fun messageSubInfoDao(): MessageSubInfoDao
    abstract fun notificationDao(): NotificationDao
    abstract fun partDao(): PartDao
    /**
     * The name says reminder, but the return type is RemindNotificationDao.
     */
    abstract fun reminderDao(): RemindNotificationDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun searchListDao(): SearchListDao
    /**
     * Returns MessageListRepository, a type from mail.search, although the accessor name says
     * DatabaseViewDao.
     */
    abstract fun searchListDatabaseViewDao(): MessageListRepository
    /**
     * Returns YidDao under the name signatureDao.
     */
    abstract fun signatureDao(): YidDao
    abstract fun uidAndDateDao(): MessageUidDateDao

    /**
     * The companion is empty; it gives a receiver for extension functions declared on
     * AppDatabase.Companion.
     */
    companion object
}
