/*
 * Builds and opens the app's SQLite database through Room. createOpenHelper gives Room a delegate
 * that does four jobs: it creates 29 tables and five views, drops them for a destructive
 * migration, turns on foreign keys each time a connection opens, and checks the stored schema
 * against the expected one. Room decides when each runs from the version 5 passed to the delegate
 * and the identity hash kept in room_master_table. The DAO getters lazily build one implementation
 * per database object, each handed this instance to run its queries. createInvalidationTracker
 * links every view to the tables it reads, so observers of a view hear about writes to those
 * tables. clearAllTables empties every table in one transaction.
 */
package jp.co.weltalin.android.infrastructure.database;

import androidx.room.InvalidationTracker;
import app.mail.store.AccountAssociationDao;
import app.mail.store.AccountAssociationDaoImpl;
import app.mail.store.AccountDao;
import app.mail.store.AccountDao_Impl;
import app.mail.store.AccountInformationDao;
import app.mail.store.AccountInformationDaoImpl;
import app.mail.store.ActionQueueDao;
import app.mail.store.ActionQueueDaoImpl;
import app.mail.store.AddressDao;
import app.mail.store.AssortmentFolderDao;
import app.mail.store.AssortmentFolderDao_Impl;
import app.mail.store.AssortmentMessageDao;
import app.mail.store.AssortmentMessageDaoImpl;
import app.mail.store.CollaborationConfigDao;
import app.mail.store.CollaborationConfigDao_Impl;
import app.mail.store.CollaborationInfoDao;
import app.mail.store.CollaborationInfoDaoImpl;
import app.mail.store.ContactDao;
import app.mail.store.ContactDaoImpl;
import dao.ExtAccountDao;
import dao.ExtAccountDao_Impl;
import app.mail.store.FolderDao;
import app.mail.store.FolderDaoImpl;
import app.mail.store.IconImageDao;
import app.mail.store.IconImageDao2;
import app.mail.store.InboxServiceDao;
import app.mail.store.InboxServicesDaoImpl;
import app.mail.store.MelviRaAttachmentDao;
import app.mail.store.MelviRaAttachmentDaoImpl;
import app.mail.store.MelviRaBaseDao;
import app.mail.store.MelviRaBaseDaoImpl;
import app.mail.store.MelviRaMailAddressDao;
import app.mail.store.MelviRaAddressDao;
import app.mail.store.MailboxDao;
import app.mail.store.MessageFlagDao;
import app.mail.store.MessageFlagInfoDao_Impl;
import app.mail.store.MessageInfoDao;
import app.mail.store.MessageInfoDaoImpl;
import app.mail.store.MessageListDao;
import app.mail.store.MessageListDao_Impl;
import app.mail.store.MessageSubInfoDao;
import app.mail.store.MessageSubInfoDaoImpl;
import app.mail.store.NotificationDao;
import app.mail.store.NotificationDaoImpl;
import app.mail.store.PartDao;
import app.mail.store.PartDaoImpl;
import app.mail.store.RemindNotificationDao;
import app.mail.store.ReminderDao_Impl;
import app.mail.store.SearchHistoryDao;
import app.mail.store.SearchHistoryDao2;
import dao.SearchListDao;
import dao.SearchListDao_Impl;
import app.mail.store.YidDao;
import app.mail.store.SignatureDaoImpl;
import app.mail.store.MessageUidDateDao;
import app.mail.store.UidAndDateDaoImpl;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import mail.search.AccountQuery;
import mail.search.AccountDaoImpl;
import mail.search.AddressQuery;
import mail.search.AddressDaoImpl;
import mail.search.MessageDetailQuery;
import mail.search.MessageDetailDatabaseViewDao_Impl;
import mail.search.MessageListQuery;
import mail.search.MessageListDaoImpl;
import mail.search.MessageListRepository;
import mail.search.SearchListDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every DAO field below starts null and is set at most once, under the lock on this instance, so
 * all callers of a getter share one DAO object per database. The open connection itself is kept in
 * mDatabase, which onOpen assigns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Set by accountAssociationDao() to an AccountAssociationDaoImpl. It is volatile so that a
  // thread which reads it as non-null outside the lock also sees the fully constructed object.
  private volatile AccountAssociationDao _accountAssociationDao;

  // Set once by accountDao() to an AccountDao_Impl built on this database, and read without
  // locking afterwards.
  private volatile AccountDao _accountDao;

  // Set once by accountDatabaseViewDao() to an AccountDaoImpl, which is declared as AccountQuery.
  private volatile AccountQuery _accountDatabaseViewDao;

  // Set once by accountInformationDao() to an AccountInformationDaoImpl.
  private volatile AccountInformationDao _accountInformationDao;

  // Set once by actionQueueDao() to an ActionQueueDaoImpl.
  private volatile ActionQueueDao _actionQueueDao;

  // Set once by addressDao(), which constructs an AddressDao directly with this database.
  private volatile AddressDao _addressDao;

  // Set once by addressDatabaseViewDao() to an AddressDaoImpl, declared as AddressQuery.
  private volatile AddressQuery _addressDatabaseViewDao;

  // Set once by assortmentFolderDao() to an AssortmentFolderDao_Impl.
  private volatile AssortmentFolderDao _assortmentFolderDao;

  // Set once by assortmentMessageDao() to an AssortmentMessageDaoImpl.
  private volatile AssortmentMessageDao _assortmentMessageDao;

  // Set once by collaborationConfigDao() to a CollaborationConfigDao_Impl.
  private volatile CollaborationConfigDao _collaborationConfigDao;

  // Set once by collaborationInfoDao() to a CollaborationInfoDaoImpl.
  private volatile CollaborationInfoDao _collaborationInfoDao;

  // Set once by contactDao() to a ContactDaoImpl.
  private volatile ContactDao _contactDao;

  // Set once by extAccountDao() to an ExtAccountDao_Impl from the dao package.
  private volatile ExtAccountDao _extAccountDao;

  // Set once by folderDao() to a FolderDaoImpl.
  private volatile FolderDao _folderDao;

  // Set once by iconImageDao() to an IconImageDao2.
  private volatile IconImageDao _iconImageDao;

  // Set once by inboxServicesDao() to an InboxServicesDaoImpl, declared as InboxServiceDao.
  private volatile InboxServiceDao _inboxServicesDao;

  // Set once by melviRaAttachmentDao() to a MelviRaAttachmentDaoImpl.
  private volatile MelviRaAttachmentDao _melviRaAttachmentDao;

  // Set once by melviRaBaseDao() to a MelviRaBaseDaoImpl.
  private volatile MelviRaBaseDao _melviRaBaseDao;

  // Set once by melviRaMailAddressDao() to a MelviRaAddressDao.
  private volatile MelviRaMailAddressDao _melviRaMailAddressDao;

  // Set once by mailboxDao(), which constructs a MailboxDao directly.
  private volatile MailboxDao _mailboxDao;

  // Set once by messageDetailDatabaseViewDao() to a MessageDetailDatabaseViewDao_Impl, declared as
  // MessageDetailQuery.
  private volatile MessageDetailQuery _messageDetailDatabaseViewDao;

  // Set once by messageFlagInfoDao() to a MessageFlagInfoDao_Impl, declared as MessageFlagDao.
  private volatile MessageFlagDao _messageFlagInfoDao;

  // Set once by messageInfoDao() to a MessageInfoDaoImpl.
  private volatile MessageInfoDao _messageInfoDao;

  // Set once by messageListDao() to a MessageListDao_Impl.
  private volatile MessageListDao _messageListDao;

  // Set once by messageListDatabaseViewDao() to a MessageListDaoImpl, declared as
  // MessageListQuery.
  private volatile MessageListQuery _messageListDatabaseViewDao;

  // Set once by messageSubInfoDao() to a MessageSubInfoDaoImpl.
  private volatile MessageSubInfoDao _messageSubInfoDao;

  // Set once by notificationDao() to a NotificationDaoImpl.
  private volatile NotificationDao _notificationDao;

  // Set once by partDao() to a PartDaoImpl.
  private volatile PartDao _partDao;

  // Set once by reminderDao() to a ReminderDao_Impl, declared as RemindNotificationDao.
  private volatile RemindNotificationDao _reminderDao;

  // Set once by searchHistoryDao() to a SearchHistoryDao2.
  private volatile SearchHistoryDao _searchHistoryDao;

  // Set once by searchListDao() to a SearchListDao_Impl from the dao package.
  private volatile SearchListDao _searchListDao;

  // Set once by searchListDatabaseViewDao() to a SearchListDaoImpl, declared as
  // MessageListRepository.
  private volatile MessageListRepository _searchListDatabaseViewDao;

  // Set once by signatureDao() to a SignatureDaoImpl, declared as YidDao.
  private volatile YidDao _signatureDao;

  // Set once by uidAndDateDao() to a UidAndDateDaoImpl, declared as MessageUidDateDao.
  private volatile MessageUidDateDao _uidAndDateDao;

  // Room calls this while it builds the database. The returned helper opens the file only later,
  // when a readable or writable database is first requested, and at that point it runs the
  // delegate defined here.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 is the schema version. A file stored at a lower version is upgraded through the
    // registered migrations, including the two from getAutoMigrations. A file with no schema gets
    // createAllTables and then onCreate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs on an empty file, and again after dropAllTables during a destructive migration. The
      // tables use IF NOT EXISTS, so an existing table of the same name is left as it is rather
      // than causing an error.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by account and folder id together, so the same folderId may exist under two
        // accounts. unread, total and isSystem are required, while uidNext and type may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Folder` (`accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `oldFolderId` TEXT, `name` TEXT NOT NULL, `rawName` TEXT, `unread` INTEGER NOT NULL, `total` INTEGER NOT NULL, `isSystem` INTEGER NOT NULL, `type` TEXT, `uidNext` INTEGER, PRIMARY KEY(`accountId`, `folderId`))");
        // The key is (accountId, emailAddress), so an account holds at most one Mailbox row per
        // address. yid and mailboxId are required on every row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Mailbox` (`accountId` INTEGER NOT NULL, `yid` TEXT NOT NULL, `mailboxId` TEXT NOT NULL, `emailAddress` TEXT NOT NULL, `isPrimary` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `emailAddress`))");
        // With AUTOINCREMENT, SQLite never reuses an id, even after the row holding the highest id
        // is deleted, so ids grow for the life of the file. retryCount and the category columns
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionQueue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` TEXT NOT NULL, `actionType` INTEGER NOT NULL, `executeStatus` INTEGER NOT NULL, `destinationFolderId` TEXT, `retryCount` INTEGER, `mid` TEXT, `beforeCategory` TEXT, `afterCategory` TEXT, `stateBeforeOperation` INTEGER)");
        // The key includes name, so a message has at most one value per name. This is why the
        // views' LIMIT 1 subqueries on InboxServices never have more than one row to choose from.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InboxServices` (`accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`accountId`, `folderId`, `uid`, `name`))");
        // url is the sole key. imageData may be null, so a row can exist for a url without any
        // bytes stored yet.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IconImage` (`url` TEXT NOT NULL, `imageData` BLOB, PRIMARY KEY(`url`))");
        // accountId and authenticationId may both be null, so a contact row needs neither. Only
        // type and contactAddress are required besides the generated id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER, `authenticationId` TEXT, `type` INTEGER NOT NULL, `contactAddress` TEXT NOT NULL, `displayName` TEXT, `displayNameSound` TEXT)");
        // Keyed by (accountId, folderId, uid), the same three columns the list view uses to join
        // MessageInfo. deleted is required, and the view's filter deleted != 1 reads it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageList` (`accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` TEXT NOT NULL, `sort` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `folderId`, `uid`))");
        // Shares its three-column key with MessageList and MessageFlagInfo, so each join from a
        // list row finds at most one MessageInfo row. A null parentUid is what the two list views
        // keep.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageInfo` (`accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` TEXT NOT NULL, `parentUid` TEXT, `mid` TEXT, `messageId` TEXT, `receivedDate` INTEGER, `sentDate` INTEGER, `subject` TEXT, `inReplyTo` TEXT, `reference` TEXT, PRIMARY KEY(`accountId`, `folderId`, `uid`))");
        // Keyed by (accountId, uid) with no folder. A uid present in two folders of one account
        // therefore joins to the same MessageSubInfo row in every view.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageSubInfo` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `xApparentlyTo` TEXT, `dKimName` TEXT, `domainKey` INTEGER, `domainKeyName` TEXT, `dAuthStat` TEXT, `externalPopServer` TEXT, `toEmail` TEXT, `csid` TEXT, `imageBlock` INTEGER, `spfStatus` TEXT, `spfIp` TEXT, `spfEnvelopeFromDomain` TEXT, `dmarcStatus` TEXT, `dkimStatus` TEXT, `dkimDomains` TEXT, `spoofing` INTEGER, PRIMARY KEY(`accountId`, `uid`))");
        // The key order is accountId, folderId, uid, even though the uid column is declared before
        // folderId. The validation below checks these key positions, not the order in which the
        // columns are declared.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageFlagInfo` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `folderId` TEXT NOT NULL, `isReplied` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isForwarded` INTEGER NOT NULL, `hasAttachment` INTEGER NOT NULL, `isPhishing` INTEGER NOT NULL, `isNotPhishing` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `folderId`, `uid`))");
        // Holds one row per account, folder and category. total and unread may be null, unlike the
        // required counts in Folder.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssortmentFolder` (`accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `category` TEXT NOT NULL, `total` INTEGER, `unread` INTEGER, PRIMARY KEY(`accountId`, `folderId`, `category`))");
        // All three columns form the key, so a message can carry several categories but each
        // category only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssortmentMessage` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`accountId`, `uid`, `category`))");
        // Has no foreign key to Account. accountName, protocol, server, mailFromAllowed and
        // popInIndex are required, and the remaining columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExtAccount` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `colorIndicator` TEXT, `replyTo` TEXT, `yid` TEXT, `userName` TEXT, `address` TEXT, `accountName` TEXT NOT NULL, `protocol` TEXT NOT NULL, `mailFromAllowed` INTEGER NOT NULL, `popInIndex` INTEGER NOT NULL, `server` TEXT NOT NULL)");
        // Has no unique constraint beyond _id, so several Signature rows may share the same
        // address or yid. Only active is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Signature` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT, `text` TEXT, `textType` TEXT, `active` INTEGER NOT NULL, `yid` TEXT)");
        // Has no unique constraint beyond _id, so the same address may be stored twice for one
        // message and addressType. AddressDatabaseView exposes these rows unchanged.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Address` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` TEXT NOT NULL, `addressType` INTEGER NOT NULL, `name` TEXT, `mailAddress` TEXT NOT NULL)");
        // subject and fromAddress are required. folderId, uid and mid may be null, so a row is not
        // tied to a message.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL, `folderId` TEXT, `uid` TEXT, `mid` TEXT, `subject` TEXT NOT NULL, `fromAddress` TEXT NOT NULL, `folderName` TEXT, `displayName` TEXT)");
        // The four-column key makes partId unique only within one message of one folder. fileData
        // may be null, while size, accountType and isTruncated are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Part` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `folderId` TEXT NOT NULL, `partId` TEXT NOT NULL, `type` TEXT NOT NULL, `subType` TEXT NOT NULL, `text` TEXT, `contentId` TEXT, `disposition` TEXT, `fileName` TEXT, `size` INTEGER NOT NULL, `accountType` INTEGER NOT NULL, `thumbnailUrl` TEXT, `downloadUrl` TEXT, `fileData` BLOB, `encoding` TEXT, `isMain` INTEGER, `path` TEXT, `isTruncated` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `folderId`, `uid`, `partId`))");
        // _id is the row key. The unique index on the next statement is what prevents repeated
        // entries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL, `searchQuery` TEXT NOT NULL, `updateDate` INTEGER NOT NULL)");
        // Unique over the pair, so a query text is kept once per account. For example, a second
        // (1, 'abc') violates the index, while (2, 'abc') is accepted.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchHistory_accountId_searchQuery` ON `SearchHistory` (`accountId`, `searchQuery`)");
        // Keyed by (accountId, type), so each account has at most one config row per type.
        // repeatCycle and startDay may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CollaborationConfig` (`accountId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `repeatCycle` INTEGER, `startDay` INTEGER, PRIMARY KEY(`accountId`, `type`))");
        // The key is (uid, collaborationId) and leaves out accountId. The same uid and
        // collaborationId stored under two accounts therefore collide on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CollaborationInfo` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `analysisStatus` INTEGER NOT NULL, `type` INTEGER NOT NULL, `collaborationId` TEXT NOT NULL, `registrationStatus` INTEGER NOT NULL, `startDate` TEXT, `startTime` TEXT, `url` TEXT, `icon` TEXT, PRIMARY KEY(`uid`, `collaborationId`))");
        // Keyed by (accountId, uid), with folderId outside the key, so a uid appears once per
        // account whatever its folder. SearchListDatabaseView still joins MessageInfo on all three
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchList` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `folderId` TEXT NOT NULL, `sort` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `uid`))");
        // Every column is required. The name column is made unique by the index created next.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mailAddress` TEXT NOT NULL, `authenticationId` TEXT NOT NULL, `name` TEXT NOT NULL, `accountType` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `selected` INTEGER NOT NULL)");
        // Rejects a second Account row with an existing name, even when its mailAddress differs.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Account_name` ON `Account` (`name`)");
        // Both foreign keys cascade on delete. Deleting an Account removes every association in
        // which it is either the parent or the child. The cascade only runs while foreign_keys is
        // on, which onOpen sets.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountAssociation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentAccountId` INTEGER NOT NULL, `childAccountId` INTEGER NOT NULL, FOREIGN KEY(`parentAccountId`) REFERENCES `Account`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`childAccountId`) REFERENCES `Account`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A parent–child pair can be stored only once. Order matters: (1, 2) and (2, 1) are two
        // distinct rows.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountAssociation_parentAccountId_childAccountId` ON `AccountAssociation` (`parentAccountId`, `childAccountId`)");
        // Gives each foreign-key column its own index, so cascades and lookups from either side
        // can find matching rows without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AccountAssociation_parentAccountId` ON `AccountAssociation` (`parentAccountId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AccountAssociation_childAccountId` ON `AccountAssociation` (`childAccountId`)");
        // Cascades on delete of its Account. accountId is not unique here, so one account may have
        // several AccountInformation rows, and AccountDatabaseView then returns several rows for
        // it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountInformation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL, `originalId` TEXT, `mailAddress` TEXT NOT NULL, `mailAddressName` TEXT, `type` TEXT NOT NULL, `fromAllowed` INTEGER NOT NULL, `colorIndicator` TEXT, `replyTo` TEXT, FOREIGN KEY(`accountId`) REFERENCES `Account`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on the foreign-key column, matching the index entry that validation
        // expects for this table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AccountInformation_accountId` ON `AccountInformation` (`accountId`)");
        // uid here is INTEGER, unlike the TEXT uid used by the message tables, and validation
        // checks that type. The key is (accountId, folderId, uid).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UidAndDate` (`accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` INTEGER NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `folderId`, `uid`))");
        // Keyed by (accountId, uid), the same pair the views join on, so each view row picks up at
        // most one reminderDate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reminder` (`accountId` INTEGER NOT NULL, `authenticationId` TEXT NOT NULL, `uid` TEXT NOT NULL, `mid` TEXT NOT NULL, `folderId` TEXT NOT NULL, `reminderDate` INTEGER NOT NULL, `fromAddress` TEXT NOT NULL, `subject` TEXT NOT NULL, PRIMARY KEY(`accountId`, `uid`))");
        // account_id is the only key, so each account has at most one draft base. Every column is
        // NOT NULL, so a null in any of them fails the insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOCAL_DRAFT_BASES` (`account_id` INTEGER NOT NULL, `original_folder_id` TEXT NOT NULL, `compose_session_id` TEXT NOT NULL, `send_message_type` TEXT NOT NULL, `send_message_mid` TEXT NOT NULL, `from_address` TEXT NOT NULL, `focused_address_type` TEXT NOT NULL, `focused_address_index` INTEGER NOT NULL, `subject` TEXT NOT NULL, `body` TEXT NOT NULL, `attachment_collapsed` INTEGER NOT NULL, `initial_subject` TEXT NOT NULL, `initial_body` TEXT NOT NULL, `initial_attachment_count` INTEGER NOT NULL, `saved_draft_mid` TEXT NOT NULL, `is_changed_draft_mid` INTEGER NOT NULL, PRIMARY KEY(`account_id`))");
        // Cascades from LOCAL_DRAFT_BASES. Because type and is_initial are part of the key, one
        // email may appear once per type and, within that type, once as initial and once as not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOCAL_DRAFT_MAIL_ADDRESSES` (`account_id` INTEGER NOT NULL, `email` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `is_initial` INTEGER NOT NULL, PRIMARY KEY(`account_id`, `email`, `type`, `is_initial`), FOREIGN KEY(`account_id`) REFERENCES `LOCAL_DRAFT_BASES`(`account_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Cascades from LOCAL_DRAFT_BASES. file_size is REAL while file_size_strict is INTEGER,
        // and the four-column key allows many attachments per account.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOCAL_DRAFT_ATTACHMENTS` (`account_id` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `file_size` REAL NOT NULL, `file_size_strict` INTEGER NOT NULL, `mime_type` TEXT NOT NULL, `attachment_id` TEXT NOT NULL, `file_identifier` TEXT NOT NULL, `part_id` TEXT NOT NULL, `thumbnail_data` BLOB, `type` TEXT NOT NULL, `content_path` TEXT, `encoded_mid` TEXT, `fid` TEXT, PRIMARY KEY(`account_id`, `attachment_id`, `part_id`, `file_identifier`), FOREIGN KEY(`account_id`) REFERENCES `LOCAL_DRAFT_BASES`(`account_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Yields one row per MessageInfo row, because each LEFT JOIN matches at most one row
        // through its table's primary key. The five InboxServices subqueries return null when no
        // row with that name exists. The text must match the ViewInfo string in onValidateSchema
        // character for character, since that check compares the SQL.
        _db.execSQL("CREATE VIEW `MessageDetailDatabaseView` AS SELECT *,\n"
                + "                (\n"
                + "                    SELECT value\n"
                + "                    FROM InboxServices service\n"
                + "                    WHERE service.uid=info.uid\n"
                + "                    AND service.folderId=info.folderId\n"
                + "                    AND service.accountId=info.accountId\n"
                + "                    AND service.name='Organization'\n"
                + "                    LIMIT 1\n"
                + "                ) organization,\n"
                + "                (\n"
                + "                    SELECT value\n"
                + "                    FROM InboxServices service\n"
                + "                    WHERE service.uid=info.uid\n"
                + "                    AND service.folderId=info.folderId\n"
                + "                    AND service.accountId=info.accountId\n"
                + "                    AND service.name='surl'\n"
                + "                    LIMIT 1\n"
                + "                ) organizationUrl,\n"
                + "                (\n"
                + "                    SELECT value\n"
                + "                    FROM InboxServices service\n"
                + "                    WHERE service.uid=info.uid\n"
                + "                    AND service.folderId=info.folderId\n"
                + "                    AND service.accountId=info.accountId\n"
                + "                    AND service.name='Company'\n"
                + "                    LIMIT 1\n"
                + "                ) company,\n"
                + "                (\n"
                + "                    SELECT value\n"
                + "                    FROM InboxServices service\n"
                + "                    WHERE service.uid=info.uid\n"
                + "                    AND service.folderId=info.folderId\n"
                + "                    AND service.accountId=info.accountId\n"
                + "                    AND service.name='comp_siu'\n"
                + "                    LIMIT 1\n"
                + "                ) companyIconUrl,\n"
                + "                (\n"
                + "                    SELECT value\n"
                + "                    FROM InboxServices service\n"
                + "                    WHERE service.uid=info.uid\n"
                + "                    AND service.folderId=info.folderId\n"
                + "                    AND service.accountId=info.accountId\n"
                + "                    AND service.name='siu'\n"
                + "                    LIMIT 1\n"
                + "                ) iconUrl\n"
                + "        FROM MessageInfo info\n"
                + "        LEFT JOIN MessageSubInfo subInfo\n"
                + "        ON (\n"
                + "            info.uid = subInfo.uid\n"
                + "            AND info.accountId=subInfo.accountId\n"
                + "        )\n"
                + "        LEFT JOIN MessageFlagInfo flagInfo\n"
                + "        ON (\n"
                + "            info.accountId = flagInfo.accountId\n"
                + "            AND info.uid = flagInfo.uid\n"
                + "            AND info.folderId = flagInfo.folderId\n"
                + "        )\n"
                + "        LEFT JOIN Reminder reminder\n"
                + "        ON (\n"
                + "            info.uid=reminder.uid\n"
                + "            AND info.accountId=reminder.accountId\n"
                + "        )");
        // Starts from MessageList, so a list row with no MessageInfo still appears, with null
        // message columns. Example: a list row with deleted 0 and no info passes the filter,
        // because parentUid comes back null; a row with deleted 1 is dropped, and a row with
        // deleted 2 is kept.
        _db.execSQL("CREATE VIEW `MessageListDatabaseView` AS SELECT\n"
                + "            list.accountId,\n"
                + "            list.folderId,\n"
                + "            list.uid,\n"
                + "            list.sort,\n"
                + "            info.parentUid,\n"
                + "            info.mid,\n"
                + "            info.subject,\n"
                + "            info.receivedDate,\n"
                + "            info.sentDate,\n"
                + "            info.inReplyTo,\n"
                + "            info.messageId,\n"
                + "            info.reference,\n"
                + "            flagInfo.isReplied,\n"
                + "            flagInfo.isFlagged,\n"
                + "            flagInfo.isRead,\n"
                + "            flagInfo.isForwarded,\n"
                + "            flagInfo.hasAttachment,\n"
                + "            flagInfo.isPhishing,\n"
                + "            flagInfo.isNotPhishing,\n"
                + "            subInfo.xApparentlyTo,\n"
                + "            subInfo.dKimName,\n"
                + "            subInfo.domainKey,\n"
                + "            subInfo.domainKeyName,\n"
                + "            subInfo.dAuthStat,\n"
                + "            subInfo.externalPopServer,\n"
                + "            subInfo.toEmail,\n"
                + "            subInfo.csid,\n"
                + "            subInfo.imageBlock,\n"
                + "            subInfo.spfStatus,\n"
                + "            subInfo.spfIp,\n"
                + "            subInfo.spfEnvelopeFromDomain,\n"
                + "            subInfo.dmarcStatus,\n"
                + "            subInfo.dkimStatus,\n"
                + "            subInfo.dkimDomains,\n"
                + "            subInfo.spoofing,\n"
                + "            reminder.reminderDate,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='Organization'\n"
                + "                LIMIT 1\n"
                + "            ) organization,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='surl'\n"
                + "                LIMIT 1\n"
                + "            ) organizationUrl,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='Company'\n"
                + "                LIMIT 1\n"
                + "            ) company,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='comp_siu'\n"
                + "                LIMIT 1\n"
                + "            ) companyIconUrl,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='siu'\n"
                + "                LIMIT 1\n"
                + "            ) iconUrl\n"
                + "        FROM MessageList list\n"
                + "        LEFT JOIN MessageInfo info\n"
                + "        ON (\n"
                + "            list.uid=info.uid\n"
                + "            AND list.accountId=info.accountId\n"
                + "            AND list.folderId=info.folderId\n"
                + "        )\n"
                + "        LEFT JOIN MessageSubInfo subInfo\n"
                + "        ON (\n"
                + "            info.uid=subInfo.uid\n"
                + "            AND info.accountId=subInfo.accountId\n"
                + "        )\n"
                + "        LEFT JOIN MessageFlagInfo flagInfo\n"
                + "        ON (\n"
                + "            info.uid=flagInfo.uid\n"
                + "            AND info.accountId=flagInfo.accountId\n"
                + "            AND info.folderId=flagInfo.folderId\n"
                + "        )\n"
                + "        LEFT JOIN Reminder reminder\n"
                + "        ON (\n"
                + "            info.uid=reminder.uid\n"
                + "            AND info.accountId=reminder.accountId\n"
                + "        )\n"
                + "        WHERE deleted != 1 AND parentUid IS NULL");
        // Same columns, joins and filter as MessageListDatabaseView, but read from SearchList.
        // Because SearchList is keyed by (accountId, uid), this view yields at most one row per
        // account and uid.
        _db.execSQL("CREATE VIEW `SearchListDatabaseView` AS SELECT\n"
                + "            list.accountId,\n"
                + "            list.folderId,\n"
                + "            list.uid,\n"
                + "            list.sort,\n"
                + "            info.parentUid,\n"
                + "            info.mid,\n"
                + "            info.subject,\n"
                + "            info.receivedDate,\n"
                + "            info.sentDate,\n"
                + "            info.inReplyTo,\n"
                + "            info.messageId,\n"
                + "            info.reference,\n"
                + "            flagInfo.isReplied,\n"
                + "            flagInfo.isFlagged,\n"
                + "            flagInfo.isRead,\n"
                + "            flagInfo.isForwarded,\n"
                + "            flagInfo.hasAttachment,\n"
                + "            flagInfo.isPhishing,\n"
                + "            flagInfo.isNotPhishing,\n"
                + "            subInfo.xApparentlyTo,\n"
                + "            subInfo.dKimName,\n"
                + "            subInfo.domainKey,\n"
                + "            subInfo.domainKeyName,\n"
                + "            subInfo.dAuthStat,\n"
                + "            subInfo.externalPopServer,\n"
                + "            subInfo.toEmail,\n"
                + "            subInfo.csid,\n"
                + "            subInfo.imageBlock,\n"
                + "            subInfo.spfStatus,\n"
                + "            subInfo.spfIp,\n"
                + "            subInfo.spfEnvelopeFromDomain,\n"
                + "            subInfo.dmarcStatus,\n"
                + "            subInfo.dkimStatus,\n"
                + "            subInfo.dkimDomains,\n"
                + "            subInfo.spoofing,\n"
                + "            reminder.reminderDate,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='Organization'\n"
                + "                LIMIT 1\n"
                + "            ) organization,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='surl'\n"
                + "                LIMIT 1\n"
                + "            ) organizationUrl,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='Company'\n"
                + "                LIMIT 1\n"
                + "            ) company,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='comp_siu'\n"
                + "                LIMIT 1\n"
                + "            ) companyIconUrl,\n"
                + "            (\n"
                + "                SELECT value\n"
                + "                FROM InboxServices service\n"
                + "                WHERE service.uid=info.uid\n"
                + "                AND service.folderId=info.folderId\n"
                + "                AND service.accountId=info.accountId\n"
                + "                AND service.name='siu'\n"
                + "                LIMIT 1\n"
                + "            ) iconUrl\n"
                + "        FROM SearchList list\n"
                + "        LEFT JOIN MessageInfo info\n"
                + "        ON (\n"
                + "            list.uid=info.uid\n"
                + "            AND list.accountId=info.accountId\n"
                + "            AND list.folderId=info.folderId\n"
                + "        )\n"
                + "        LEFT JOIN MessageSubInfo subInfo\n"
                + "        ON (\n"
                + "            info.uid=subInfo.uid\n"
                + "            AND info.accountId=subInfo.accountId\n"
                + "        )\n"
                + "        LEFT JOIN MessageFlagInfo flagInfo\n"
                + "        ON (\n"
                + "            info.uid=flagInfo.uid\n"
                + "            AND info.accountId=flagInfo.accountId\n"
                + "            AND info.folderId=flagInfo.folderId\n"
                + "        )\n"
                + "        LEFT JOIN Reminder reminder\n"
                + "        ON (\n"
                + "            info.uid=reminder.uid\n"
                + "            AND info.accountId=reminder.accountId\n"
                + "        )\n"
                + "        WHERE deleted != 1 AND parentUid IS NULL");
        // Passes every Address column straight through. Its text is compared in onValidateSchema,
        // so it must stay identical in both places.
        _db.execSQL("CREATE VIEW `AddressDatabaseView` AS SELECT * FROM Address");
        // A LEFT JOIN, so an Account with no AccountInformation row still appears, with null
        // information columns. An account with two information rows appears twice, once for each
        // row.
        _db.execSQL("CREATE VIEW `AccountDatabaseView` AS SELECT\n"
                + "                Account._id,\n"
                + "                Account.name,\n"
                + "                information.originalId,\n"
                + "                information.mailAddress,\n"
                + "                information.mailAddressName,\n"
                + "                information.colorIndicator,\n"
                + "                information.replyTo,\n"
                + "                information.fromAllowed,\n"
                + "                information.type\n"
                + "            FROM Account\n"
                + "            LEFT JOIN AccountInformation as information\n"
                + "            ON Account._id = information.accountId");
        // Room's bookkeeping table. Neither dropAllTables nor clearAllTables touches it, so it
        // survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE lets createAllTables run again after a destructive drop without a
        // duplicate-key error on the single row. The hash must equal the first hash passed to
        // RoomOpenHelper below, which compares the two when the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f27df87d929b4b0150afbdd4b780a52')");
      }

      // Runs when Room migrates destructively. It drops the tables first and the views after them,
      // and leaves room_master_table in place so that createAllTables can rewrite its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Folder`");
        _db.execSQL("DROP TABLE IF EXISTS `Mailbox`");
        _db.execSQL("DROP TABLE IF EXISTS `ActionQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `InboxServices`");
        _db.execSQL("DROP TABLE IF EXISTS `IconImage`");
        _db.execSQL("DROP TABLE IF EXISTS `Contact`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageList`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageSubInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageFlagInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `AssortmentFolder`");
        _db.execSQL("DROP TABLE IF EXISTS `AssortmentMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `ExtAccount`");
        _db.execSQL("DROP TABLE IF EXISTS `Signature`");
        _db.execSQL("DROP TABLE IF EXISTS `Address`");
        _db.execSQL("DROP TABLE IF EXISTS `Notification`");
        _db.execSQL("DROP TABLE IF EXISTS `Part`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `CollaborationConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `CollaborationInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchList`");
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountAssociation`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountInformation`");
        _db.execSQL("DROP TABLE IF EXISTS `UidAndDate`");
        _db.execSQL("DROP TABLE IF EXISTS `Reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `LOCAL_DRAFT_BASES`");
        _db.execSQL("DROP TABLE IF EXISTS `LOCAL_DRAFT_MAIL_ADDRESSES`");
        _db.execSQL("DROP TABLE IF EXISTS `LOCAL_DRAFT_ATTACHMENTS`");
        _db.execSQL("DROP VIEW IF EXISTS `MessageDetailDatabaseView`");
        _db.execSQL("DROP VIEW IF EXISTS `MessageListDatabaseView`");
        _db.execSQL("DROP VIEW IF EXISTS `SearchListDatabaseView`");
        _db.execSQL("DROP VIEW IF EXISTS `AddressDatabaseView`");
        _db.execSQL("DROP VIEW IF EXISTS `AccountDatabaseView`");
        // mCallbacks can be null, so it is guarded. The callbacks are told only after every table
        // and view is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file. It only forwards to each registered callback in
      // list order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs for each connection the helper opens, whether the file is new, migrated or already
      // current.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection before anything else, so database methods that read mDatabase work
        // while the callbacks below run.
        mDatabase = _db;
        // SQLite keeps foreign-key enforcement off per connection unless it is switched on. The
        // cascades on AccountAssociation, AccountInformation and the two LOCAL_DRAFT child tables
        // depend on this line.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection before the user callbacks run, so writes
        // those callbacks make can be tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs to happen before migrations start.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Removes any of Room's FTS sync triggers left in the file after a migration. No FTS table
      // is declared in createAllTables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Room calls this to confirm that the file matches the expected schema. It returns false at
      // the first table or view that differs, and true only when all 29 tables and five views
      // match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity equals the column count. In each Column, the third argument is NOT NULL and
        // the fourth is the position in the primary key, with 0 meaning not in the key. Here
        // accountId is 1 and folderId is 2.
        final HashMap<String, TableInfo.Column> _columnsFolder = new HashMap<String, TableInfo.Column>(10);
        _columnsFolder.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsFolder.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsFolder.put("oldFolderId", new TableInfo.Column("oldFolderId", "TEXT", false, 0, null, 1));
        _columnsFolder.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFolder.put("rawName", new TableInfo.Column("rawName", "TEXT", false, 0, null, 1));
        _columnsFolder.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("isSystem", new TableInfo.Column("isSystem", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsFolder.put("uidNext", new TableInfo.Column("uidNext", "INTEGER", false, 0, null, 1));
        // With empty foreign-key and index sets, Folder must have neither. An index added to
        // Folder outside createAllTables would make the check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolder = new TableInfo("Folder", _columnsFolder, _foreignKeysFolder, _indicesFolder);
        // Reads the table's live columns, foreign keys and indices from the opened file, to be
        // compared with the expected TableInfo above.
        final TableInfo _existingFolder = TableInfo.read(_db, "Folder");
        // Returns at the first mismatch, so tables listed later are not checked. The message names
        // the table and its DTO class, and shows the expected and found shapes side by side.
        if (! _infoFolder.equals(_existingFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "Folder(jp.co.weltalin.android.infrastructure.database.dto.FolderDto).\n"
                  + " Expected:\n" + _infoFolder + "\n"
                  + " Found:\n" + _existingFolder);
        }
        // Key positions 1 and 2 on accountId and emailAddress match PRIMARY KEY(accountId,
        // emailAddress) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsMailbox = new HashMap<String, TableInfo.Column>(5);
        _columnsMailbox.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsMailbox.put("yid", new TableInfo.Column("yid", "TEXT", true, 0, null, 1));
        _columnsMailbox.put("mailboxId", new TableInfo.Column("mailboxId", "TEXT", true, 0, null, 1));
        _columnsMailbox.put("emailAddress", new TableInfo.Column("emailAddress", "TEXT", true, 2, null, 1));
        _columnsMailbox.put("isPrimary", new TableInfo.Column("isPrimary", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMailbox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMailbox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMailbox = new TableInfo("Mailbox", _columnsMailbox, _foreignKeysMailbox, _indicesMailbox);
        final TableInfo _existingMailbox = TableInfo.read(_db, "Mailbox");
        if (! _infoMailbox.equals(_existingMailbox)) {
          return new RoomOpenHelper.ValidationResult(false, "Mailbox(jp.co.weltalin.android.infrastructure.database.dto.MailboxDto).\n"
                  + " Expected:\n" + _infoMailbox + "\n"
                  + " Found:\n" + _existingMailbox);
        }
        // id is the only key column (position 1). Every other ActionQueue column has position 0,
        // and the nullable ones carry false for NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsActionQueue = new HashMap<String, TableInfo.Column>(12);
        _columnsActionQueue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsActionQueue.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, null, 1));
        _columnsActionQueue.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, null, 1));
        _columnsActionQueue.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        _columnsActionQueue.put("actionType", new TableInfo.Column("actionType", "INTEGER", true, 0, null, 1));
        _columnsActionQueue.put("executeStatus", new TableInfo.Column("executeStatus", "INTEGER", true, 0, null, 1));
        _columnsActionQueue.put("destinationFolderId", new TableInfo.Column("destinationFolderId", "TEXT", false, 0, null, 1));
        _columnsActionQueue.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", false, 0, null, 1));
        _columnsActionQueue.put("mid", new TableInfo.Column("mid", "TEXT", false, 0, null, 1));
        _columnsActionQueue.put("beforeCategory", new TableInfo.Column("beforeCategory", "TEXT", false, 0, null, 1));
        _columnsActionQueue.put("afterCategory", new TableInfo.Column("afterCategory", "TEXT", false, 0, null, 1));
        _columnsActionQueue.put("stateBeforeOperation", new TableInfo.Column("stateBeforeOperation", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActionQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionQueue = new TableInfo("ActionQueue", _columnsActionQueue, _foreignKeysActionQueue, _indicesActionQueue);
        final TableInfo _existingActionQueue = TableInfo.read(_db, "ActionQueue");
        if (! _infoActionQueue.equals(_existingActionQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "ActionQueue(jp.co.weltalin.android.infrastructure.database.dto.ActionQueueDto).\n"
                  + " Expected:\n" + _infoActionQueue + "\n"
                  + " Found:\n" + _existingActionQueue);
        }
        // Four key positions, from accountId 1 to name 4, mirror the four-column key. Only value
        // is outside the key.
        final HashMap<String, TableInfo.Column> _columnsInboxServices = new HashMap<String, TableInfo.Column>(5);
        _columnsInboxServices.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsInboxServices.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsInboxServices.put("uid", new TableInfo.Column("uid", "TEXT", true, 3, null, 1));
        _columnsInboxServices.put("name", new TableInfo.Column("name", "TEXT", true, 4, null, 1));
        _columnsInboxServices.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInboxServices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInboxServices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInboxServices = new TableInfo("InboxServices", _columnsInboxServices, _foreignKeysInboxServices, _indicesInboxServices);
        final TableInfo _existingInboxServices = TableInfo.read(_db, "InboxServices");
        if (! _infoInboxServices.equals(_existingInboxServices)) {
          return new RoomOpenHelper.ValidationResult(false, "InboxServices(jp.co.weltalin.android.infrastructure.database.dto.InboxServicesDto).\n"
                  + " Expected:\n" + _infoInboxServices + "\n"
                  + " Found:\n" + _existingInboxServices);
        }
        // url is the key at position 1. imageData's BLOB type and nullable flag must match the
        // created table.
        final HashMap<String, TableInfo.Column> _columnsIconImage = new HashMap<String, TableInfo.Column>(2);
        _columnsIconImage.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsIconImage.put("imageData", new TableInfo.Column("imageData", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIconImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIconImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIconImage = new TableInfo("IconImage", _columnsIconImage, _foreignKeysIconImage, _indicesIconImage);
        final TableInfo _existingIconImage = TableInfo.read(_db, "IconImage");
        if (! _infoIconImage.equals(_existingIconImage)) {
          return new RoomOpenHelper.ValidationResult(false, "IconImage(jp.co.weltalin.android.infrastructure.database.dto.IconImageDto).\n"
                  + " Expected:\n" + _infoIconImage + "\n"
                  + " Found:\n" + _existingIconImage);
        }
        // accountId and authenticationId carry false for NOT NULL, matching their nullable columns
        // in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(7);
        _columnsContact.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContact.put("accountId", new TableInfo.Column("accountId", "INTEGER", false, 0, null, 1));
        _columnsContact.put("authenticationId", new TableInfo.Column("authenticationId", "TEXT", false, 0, null, 1));
        _columnsContact.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsContact.put("contactAddress", new TableInfo.Column("contactAddress", "TEXT", true, 0, null, 1));
        _columnsContact.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsContact.put("displayNameSound", new TableInfo.Column("displayNameSound", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "Contact");
        if (! _infoContact.equals(_existingContact)) {
          return new RoomOpenHelper.ValidationResult(false, "Contact(jp.co.weltalin.android.infrastructure.database.dto.ContactDto).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // Three key positions for accountId, folderId and uid. sort and deleted are required and
        // outside the key.
        final HashMap<String, TableInfo.Column> _columnsMessageList = new HashMap<String, TableInfo.Column>(5);
        _columnsMessageList.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsMessageList.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsMessageList.put("uid", new TableInfo.Column("uid", "TEXT", true, 3, null, 1));
        _columnsMessageList.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, 1));
        _columnsMessageList.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageList = new TableInfo("MessageList", _columnsMessageList, _foreignKeysMessageList, _indicesMessageList);
        final TableInfo _existingMessageList = TableInfo.read(_db, "MessageList");
        if (! _infoMessageList.equals(_existingMessageList)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageList(jp.co.weltalin.android.infrastructure.database.dto.MessageListDto).\n"
                  + " Expected:\n" + _infoMessageList + "\n"
                  + " Found:\n" + _existingMessageList);
        }
        // The eleven columns must match exactly. Only the three key columns are required; every
        // other column may be null.
        final HashMap<String, TableInfo.Column> _columnsMessageInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsMessageInfo.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsMessageInfo.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsMessageInfo.put("uid", new TableInfo.Column("uid", "TEXT", true, 3, null, 1));
        _columnsMessageInfo.put("parentUid", new TableInfo.Column("parentUid", "TEXT", false, 0, null, 1));
        _columnsMessageInfo.put("mid", new TableInfo.Column("mid", "TEXT", false, 0, null, 1));
        _columnsMessageInfo.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0, null, 1));
        _columnsMessageInfo.put("receivedDate", new TableInfo.Column("receivedDate", "INTEGER", false, 0, null, 1));
        _columnsMessageInfo.put("sentDate", new TableInfo.Column("sentDate", "INTEGER", false, 0, null, 1));
        _columnsMessageInfo.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, 1));
        _columnsMessageInfo.put("inReplyTo", new TableInfo.Column("inReplyTo", "TEXT", false, 0, null, 1));
        _columnsMessageInfo.put("reference", new TableInfo.Column("reference", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageInfo = new TableInfo("MessageInfo", _columnsMessageInfo, _foreignKeysMessageInfo, _indicesMessageInfo);
        final TableInfo _existingMessageInfo = TableInfo.read(_db, "MessageInfo");
        if (! _infoMessageInfo.equals(_existingMessageInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageInfo(jp.co.weltalin.android.infrastructure.database.dto.MessageInfoDto).\n"
                  + " Expected:\n" + _infoMessageInfo + "\n"
                  + " Found:\n" + _existingMessageInfo);
        }
        // Eighteen columns, only accountId and uid required. Any added or renamed column would
        // fail this comparison until the schema changes with it.
        final HashMap<String, TableInfo.Column> _columnsMessageSubInfo = new HashMap<String, TableInfo.Column>(18);
        _columnsMessageSubInfo.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsMessageSubInfo.put("uid", new TableInfo.Column("uid", "TEXT", true, 2, null, 1));
        _columnsMessageSubInfo.put("xApparentlyTo", new TableInfo.Column("xApparentlyTo", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("dKimName", new TableInfo.Column("dKimName", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("domainKey", new TableInfo.Column("domainKey", "INTEGER", false, 0, null, 1));
        _columnsMessageSubInfo.put("domainKeyName", new TableInfo.Column("domainKeyName", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("dAuthStat", new TableInfo.Column("dAuthStat", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("externalPopServer", new TableInfo.Column("externalPopServer", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("toEmail", new TableInfo.Column("toEmail", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("csid", new TableInfo.Column("csid", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("imageBlock", new TableInfo.Column("imageBlock", "INTEGER", false, 0, null, 1));
        _columnsMessageSubInfo.put("spfStatus", new TableInfo.Column("spfStatus", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("spfIp", new TableInfo.Column("spfIp", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("spfEnvelopeFromDomain", new TableInfo.Column("spfEnvelopeFromDomain", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("dmarcStatus", new TableInfo.Column("dmarcStatus", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("dkimStatus", new TableInfo.Column("dkimStatus", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("dkimDomains", new TableInfo.Column("dkimDomains", "TEXT", false, 0, null, 1));
        _columnsMessageSubInfo.put("spoofing", new TableInfo.Column("spoofing", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageSubInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageSubInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageSubInfo = new TableInfo("MessageSubInfo", _columnsMessageSubInfo, _foreignKeysMessageSubInfo, _indicesMessageSubInfo);
        final TableInfo _existingMessageSubInfo = TableInfo.read(_db, "MessageSubInfo");
        if (! _infoMessageSubInfo.equals(_existingMessageSubInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageSubInfo(jp.co.weltalin.android.infrastructure.database.dto.MessageSubInfoDto).\n"
                  + " Expected:\n" + _infoMessageSubInfo + "\n"
                  + " Found:\n" + _existingMessageSubInfo);
        }
        // uid has key position 3 and folderId has 2, although uid is put into the map first. This
        // matches the declared key order accountId, folderId, uid.
        final HashMap<String, TableInfo.Column> _columnsMessageFlagInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsMessageFlagInfo.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsMessageFlagInfo.put("uid", new TableInfo.Column("uid", "TEXT", true, 3, null, 1));
        _columnsMessageFlagInfo.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsMessageFlagInfo.put("isReplied", new TableInfo.Column("isReplied", "INTEGER", true, 0, null, 1));
        _columnsMessageFlagInfo.put("isFlagged", new TableInfo.Column("isFlagged", "INTEGER", true, 0, null, 1));
        _columnsMessageFlagInfo.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
        _columnsMessageFlagInfo.put("isForwarded", new TableInfo.Column("isForwarded", "INTEGER", true, 0, null, 1));
        _columnsMessageFlagInfo.put("hasAttachment", new TableInfo.Column("hasAttachment", "INTEGER", true, 0, null, 1));
        _columnsMessageFlagInfo.put("isPhishing", new TableInfo.Column("isPhishing", "INTEGER", true, 0, null, 1));
        _columnsMessageFlagInfo.put("isNotPhishing", new TableInfo.Column("isNotPhishing", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageFlagInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageFlagInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageFlagInfo = new TableInfo("MessageFlagInfo", _columnsMessageFlagInfo, _foreignKeysMessageFlagInfo, _indicesMessageFlagInfo);
        final TableInfo _existingMessageFlagInfo = TableInfo.read(_db, "MessageFlagInfo");
        if (! _infoMessageFlagInfo.equals(_existingMessageFlagInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageFlagInfo(jp.co.weltalin.android.infrastructure.database.dto.MessageFlagInfoDto).\n"
                  + " Expected:\n" + _infoMessageFlagInfo + "\n"
                  + " Found:\n" + _existingMessageFlagInfo);
        }
        // category is key position 3 after accountId and folderId. total and unread are nullable.
        final HashMap<String, TableInfo.Column> _columnsAssortmentFolder = new HashMap<String, TableInfo.Column>(5);
        _columnsAssortmentFolder.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsAssortmentFolder.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsAssortmentFolder.put("category", new TableInfo.Column("category", "TEXT", true, 3, null, 1));
        _columnsAssortmentFolder.put("total", new TableInfo.Column("total", "INTEGER", false, 0, null, 1));
        _columnsAssortmentFolder.put("unread", new TableInfo.Column("unread", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssortmentFolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssortmentFolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssortmentFolder = new TableInfo("AssortmentFolder", _columnsAssortmentFolder, _foreignKeysAssortmentFolder, _indicesAssortmentFolder);
        final TableInfo _existingAssortmentFolder = TableInfo.read(_db, "AssortmentFolder");
        if (! _infoAssortmentFolder.equals(_existingAssortmentFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "AssortmentFolder(jp.co.weltalin.android.infrastructure.database.dto.AssortmentFolderDto).\n"
                  + " Expected:\n" + _infoAssortmentFolder + "\n"
                  + " Found:\n" + _existingAssortmentFolder);
        }
        // All three columns are key positions 1 to 3, so the table has no non-key column.
        final HashMap<String, TableInfo.Column> _columnsAssortmentMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsAssortmentMessage.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsAssortmentMessage.put("uid", new TableInfo.Column("uid", "TEXT", true, 2, null, 1));
        _columnsAssortmentMessage.put("category", new TableInfo.Column("category", "TEXT", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssortmentMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssortmentMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssortmentMessage = new TableInfo("AssortmentMessage", _columnsAssortmentMessage, _foreignKeysAssortmentMessage, _indicesAssortmentMessage);
        final TableInfo _existingAssortmentMessage = TableInfo.read(_db, "AssortmentMessage");
        if (! _infoAssortmentMessage.equals(_existingAssortmentMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "AssortmentMessage(jp.co.weltalin.android.infrastructure.database.dto.AssortmentMessageDto).\n"
                  + " Expected:\n" + _infoAssortmentMessage + "\n"
                  + " Found:\n" + _existingAssortmentMessage);
        }
        // _id is the only key. The NOT NULL flags mark accountName, protocol, mailFromAllowed,
        // popInIndex and server as required.
        final HashMap<String, TableInfo.Column> _columnsExtAccount = new HashMap<String, TableInfo.Column>(12);
        _columnsExtAccount.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsExtAccount.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsExtAccount.put("colorIndicator", new TableInfo.Column("colorIndicator", "TEXT", false, 0, null, 1));
        _columnsExtAccount.put("replyTo", new TableInfo.Column("replyTo", "TEXT", false, 0, null, 1));
        _columnsExtAccount.put("yid", new TableInfo.Column("yid", "TEXT", false, 0, null, 1));
        _columnsExtAccount.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsExtAccount.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsExtAccount.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 0, null, 1));
        _columnsExtAccount.put("protocol", new TableInfo.Column("protocol", "TEXT", true, 0, null, 1));
        _columnsExtAccount.put("mailFromAllowed", new TableInfo.Column("mailFromAllowed", "INTEGER", true, 0, null, 1));
        _columnsExtAccount.put("popInIndex", new TableInfo.Column("popInIndex", "INTEGER", true, 0, null, 1));
        _columnsExtAccount.put("server", new TableInfo.Column("server", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExtAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExtAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExtAccount = new TableInfo("ExtAccount", _columnsExtAccount, _foreignKeysExtAccount, _indicesExtAccount);
        final TableInfo _existingExtAccount = TableInfo.read(_db, "ExtAccount");
        if (! _infoExtAccount.equals(_existingExtAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "ExtAccount(jp.co.weltalin.android.infrastructure.database.dto.ExtAccountDto).\n"
                  + " Expected:\n" + _infoExtAccount + "\n"
                  + " Found:\n" + _existingExtAccount);
        }
        // Only _id and active are required, matching the CREATE statement, which gives Signature
        // no other constraint.
        final HashMap<String, TableInfo.Column> _columnsSignature = new HashMap<String, TableInfo.Column>(6);
        _columnsSignature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSignature.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsSignature.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsSignature.put("textType", new TableInfo.Column("textType", "TEXT", false, 0, null, 1));
        _columnsSignature.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
        _columnsSignature.put("yid", new TableInfo.Column("yid", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignature = new TableInfo("Signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableInfo _existingSignature = TableInfo.read(_db, "Signature");
        if (! _infoSignature.equals(_existingSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "Signature(jp.co.weltalin.android.infrastructure.database.dto.SignatureDto).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
        // _id is the only key. The table has no indices, matching the absence of any unique
        // constraint on message and address.
        final HashMap<String, TableInfo.Column> _columnsAddress = new HashMap<String, TableInfo.Column>(7);
        _columnsAddress.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAddress.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, null, 1));
        _columnsAddress.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, null, 1));
        _columnsAddress.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        _columnsAddress.put("addressType", new TableInfo.Column("addressType", "INTEGER", true, 0, null, 1));
        _columnsAddress.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsAddress.put("mailAddress", new TableInfo.Column("mailAddress", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddress = new TableInfo("Address", _columnsAddress, _foreignKeysAddress, _indicesAddress);
        final TableInfo _existingAddress = TableInfo.read(_db, "Address");
        if (! _infoAddress.equals(_existingAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "Address(jp.co.weltalin.android.infrastructure.database.dto.AddressDto).\n"
                  + " Expected:\n" + _infoAddress + "\n"
                  + " Found:\n" + _existingAddress);
        }
        // subject and fromAddress are the only required non-key columns.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(9);
        _columnsNotification.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsNotification.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("folderId", new TableInfo.Column("folderId", "TEXT", false, 0, null, 1));
        _columnsNotification.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsNotification.put("mid", new TableInfo.Column("mid", "TEXT", false, 0, null, 1));
        _columnsNotification.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, 1));
        _columnsNotification.put("fromAddress", new TableInfo.Column("fromAddress", "TEXT", true, 0, null, 1));
        _columnsNotification.put("folderName", new TableInfo.Column("folderName", "TEXT", false, 0, null, 1));
        _columnsNotification.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "Notification");
        if (! _infoNotification.equals(_existingNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "Notification(jp.co.weltalin.android.infrastructure.database.dto.NotificationDto).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // Key positions 1 to 4 run accountId, folderId, uid, partId, even though uid is declared
        // before folderId.
        final HashMap<String, TableInfo.Column> _columnsPart = new HashMap<String, TableInfo.Column>(19);
        _columnsPart.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsPart.put("uid", new TableInfo.Column("uid", "TEXT", true, 3, null, 1));
        _columnsPart.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsPart.put("partId", new TableInfo.Column("partId", "TEXT", true, 4, null, 1));
        _columnsPart.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsPart.put("subType", new TableInfo.Column("subType", "TEXT", true, 0, null, 1));
        _columnsPart.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsPart.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0, null, 1));
        _columnsPart.put("disposition", new TableInfo.Column("disposition", "TEXT", false, 0, null, 1));
        _columnsPart.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsPart.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsPart.put("accountType", new TableInfo.Column("accountType", "INTEGER", true, 0, null, 1));
        _columnsPart.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        _columnsPart.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, 1));
        _columnsPart.put("fileData", new TableInfo.Column("fileData", "BLOB", false, 0, null, 1));
        _columnsPart.put("encoding", new TableInfo.Column("encoding", "TEXT", false, 0, null, 1));
        _columnsPart.put("isMain", new TableInfo.Column("isMain", "INTEGER", false, 0, null, 1));
        _columnsPart.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsPart.put("isTruncated", new TableInfo.Column("isTruncated", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPart = new TableInfo("Part", _columnsPart, _foreignKeysPart, _indicesPart);
        final TableInfo _existingPart = TableInfo.read(_db, "Part");
        if (! _infoPart.equals(_existingPart)) {
          return new RoomOpenHelper.ValidationResult(false, "Part(jp.co.weltalin.android.infrastructure.database.dto.PartDto).\n"
                  + " Expected:\n" + _infoPart + "\n"
                  + " Found:\n" + _existingPart);
        }
        // This table and the four Account tables are the only ones whose expected index set is not
        // empty.
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsSearchHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSearchHistory.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, null, 1));
        _columnsSearchHistory.put("searchQuery", new TableInfo.Column("searchQuery", "TEXT", true, 0, null, 1));
        _columnsSearchHistory.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(1);
        // true marks the index unique, and the column list and ASC orders must match the index
        // created in createAllTables, including its name.
        _indicesSearchHistory.add(new TableInfo.Index("index_SearchHistory_accountId_searchQuery", true, Arrays.asList("accountId","searchQuery"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "SearchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchHistory(jp.co.weltalin.android.infrastructure.database.dto.SearchHistoryDto).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        // type is key position 2, so an account's configs are distinguished by type alone.
        final HashMap<String, TableInfo.Column> _columnsCollaborationConfig = new HashMap<String, TableInfo.Column>(6);
        _columnsCollaborationConfig.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsCollaborationConfig.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
        _columnsCollaborationConfig.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCollaborationConfig.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, 1));
        _columnsCollaborationConfig.put("repeatCycle", new TableInfo.Column("repeatCycle", "INTEGER", false, 0, null, 1));
        _columnsCollaborationConfig.put("startDay", new TableInfo.Column("startDay", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollaborationConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollaborationConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollaborationConfig = new TableInfo("CollaborationConfig", _columnsCollaborationConfig, _foreignKeysCollaborationConfig, _indicesCollaborationConfig);
        final TableInfo _existingCollaborationConfig = TableInfo.read(_db, "CollaborationConfig");
        if (! _infoCollaborationConfig.equals(_existingCollaborationConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "CollaborationConfig(jp.co.weltalin.android.infrastructure.database.dto.CollaborationConfigDto).\n"
                  + " Expected:\n" + _infoCollaborationConfig + "\n"
                  + " Found:\n" + _existingCollaborationConfig);
        }
        // accountId has key position 0, so it is required but outside the key. The key is uid at 1
        // and collaborationId at 2.
        final HashMap<String, TableInfo.Column> _columnsCollaborationInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsCollaborationInfo.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, null, 1));
        _columnsCollaborationInfo.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsCollaborationInfo.put("analysisStatus", new TableInfo.Column("analysisStatus", "INTEGER", true, 0, null, 1));
        _columnsCollaborationInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsCollaborationInfo.put("collaborationId", new TableInfo.Column("collaborationId", "TEXT", true, 2, null, 1));
        _columnsCollaborationInfo.put("registrationStatus", new TableInfo.Column("registrationStatus", "INTEGER", true, 0, null, 1));
        _columnsCollaborationInfo.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsCollaborationInfo.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, 1));
        _columnsCollaborationInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsCollaborationInfo.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollaborationInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollaborationInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollaborationInfo = new TableInfo("CollaborationInfo", _columnsCollaborationInfo, _foreignKeysCollaborationInfo, _indicesCollaborationInfo);
        final TableInfo _existingCollaborationInfo = TableInfo.read(_db, "CollaborationInfo");
        if (! _infoCollaborationInfo.equals(_existingCollaborationInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CollaborationInfo(jp.co.weltalin.android.infrastructure.database.dto.CollaborationInfoDto).\n"
                  + " Expected:\n" + _infoCollaborationInfo + "\n"
                  + " Found:\n" + _existingCollaborationInfo);
        }
        // folderId has position 0, confirming that it sits outside the (accountId, uid) key.
        final HashMap<String, TableInfo.Column> _columnsSearchList = new HashMap<String, TableInfo.Column>(5);
        _columnsSearchList.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsSearchList.put("uid", new TableInfo.Column("uid", "TEXT", true, 2, null, 1));
        _columnsSearchList.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, null, 1));
        _columnsSearchList.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, 1));
        _columnsSearchList.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchList = new TableInfo("SearchList", _columnsSearchList, _foreignKeysSearchList, _indicesSearchList);
        final TableInfo _existingSearchList = TableInfo.read(_db, "SearchList");
        if (! _infoSearchList.equals(_existingSearchList)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchList(jp.co.weltalin.android.infrastructure.database.dto.SearchListDto).\n"
                  + " Expected:\n" + _infoSearchList + "\n"
                  + " Found:\n" + _existingSearchList);
        }
        // Every column is required, and the index set below must hold exactly the unique name
        // index.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(7);
        _columnsAccount.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAccount.put("mailAddress", new TableInfo.Column("mailAddress", "TEXT", true, 0, null, 1));
        _columnsAccount.put("authenticationId", new TableInfo.Column("authenticationId", "TEXT", true, 0, null, 1));
        _columnsAccount.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAccount.put("accountType", new TableInfo.Column("accountType", "INTEGER", true, 0, null, 1));
        _columnsAccount.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, null, 1));
        _columnsAccount.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(1);
        // Must match index_Account_name: unique, on name only, ascending.
        _indicesAccount.add(new TableInfo.Index("index_Account_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(_db, "Account");
        if (! _infoAccount.equals(_existingAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "Account(jp.co.weltalin.android.infrastructure.database.dto.AccountDto).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // Two foreign keys and three indices must all be present, or validation fails on this
        // table.
        final HashMap<String, TableInfo.Column> _columnsAccountAssociation = new HashMap<String, TableInfo.Column>(3);
        _columnsAccountAssociation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAccountAssociation.put("parentAccountId", new TableInfo.Column("parentAccountId", "INTEGER", true, 0, null, 1));
        _columnsAccountAssociation.put("childAccountId", new TableInfo.Column("childAccountId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountAssociation = new HashSet<TableInfo.ForeignKey>(2);
        // The ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. Both entries expect CASCADE on
        // delete and NO ACTION on update.
        _foreignKeysAccountAssociation.add(new TableInfo.ForeignKey("Account", "CASCADE", "NO ACTION", Arrays.asList("parentAccountId"), Arrays.asList("_id")));
        _foreignKeysAccountAssociation.add(new TableInfo.ForeignKey("Account", "CASCADE", "NO ACTION", Arrays.asList("childAccountId"), Arrays.asList("_id")));
        // One unique index on the pair plus one non-unique index per column, matching the three
        // CREATE INDEX statements.
        final HashSet<TableInfo.Index> _indicesAccountAssociation = new HashSet<TableInfo.Index>(3);
        _indicesAccountAssociation.add(new TableInfo.Index("index_AccountAssociation_parentAccountId_childAccountId", true, Arrays.asList("parentAccountId","childAccountId"), Arrays.asList("ASC","ASC")));
        _indicesAccountAssociation.add(new TableInfo.Index("index_AccountAssociation_parentAccountId", false, Arrays.asList("parentAccountId"), Arrays.asList("ASC")));
        _indicesAccountAssociation.add(new TableInfo.Index("index_AccountAssociation_childAccountId", false, Arrays.asList("childAccountId"), Arrays.asList("ASC")));
        final TableInfo _infoAccountAssociation = new TableInfo("AccountAssociation", _columnsAccountAssociation, _foreignKeysAccountAssociation, _indicesAccountAssociation);
        final TableInfo _existingAccountAssociation = TableInfo.read(_db, "AccountAssociation");
        if (! _infoAccountAssociation.equals(_existingAccountAssociation)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountAssociation(jp.co.weltalin.android.infrastructure.database.dto.AccountAssociationDto).\n"
                  + " Expected:\n" + _infoAccountAssociation + "\n"
                  + " Found:\n" + _existingAccountAssociation);
        }
        // Expects one cascading foreign key and one non-unique index on accountId, matching the
        // CREATE statements.
        final HashMap<String, TableInfo.Column> _columnsAccountInformation = new HashMap<String, TableInfo.Column>(9);
        _columnsAccountInformation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAccountInformation.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, null, 1));
        _columnsAccountInformation.put("originalId", new TableInfo.Column("originalId", "TEXT", false, 0, null, 1));
        _columnsAccountInformation.put("mailAddress", new TableInfo.Column("mailAddress", "TEXT", true, 0, null, 1));
        _columnsAccountInformation.put("mailAddressName", new TableInfo.Column("mailAddressName", "TEXT", false, 0, null, 1));
        _columnsAccountInformation.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsAccountInformation.put("fromAllowed", new TableInfo.Column("fromAllowed", "INTEGER", true, 0, null, 1));
        _columnsAccountInformation.put("colorIndicator", new TableInfo.Column("colorIndicator", "TEXT", false, 0, null, 1));
        _columnsAccountInformation.put("replyTo", new TableInfo.Column("replyTo", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountInformation = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAccountInformation.add(new TableInfo.ForeignKey("Account", "CASCADE", "NO ACTION", Arrays.asList("accountId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAccountInformation = new HashSet<TableInfo.Index>(1);
        _indicesAccountInformation.add(new TableInfo.Index("index_AccountInformation_accountId", false, Arrays.asList("accountId"), Arrays.asList("ASC")));
        final TableInfo _infoAccountInformation = new TableInfo("AccountInformation", _columnsAccountInformation, _foreignKeysAccountInformation, _indicesAccountInformation);
        final TableInfo _existingAccountInformation = TableInfo.read(_db, "AccountInformation");
        if (! _infoAccountInformation.equals(_existingAccountInformation)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountInformation(jp.co.weltalin.android.infrastructure.database.dto.AccountInformationDto).\n"
                  + " Expected:\n" + _infoAccountInformation + "\n"
                  + " Found:\n" + _existingAccountInformation);
        }
        // uid is expected as INTEGER here, so storing this table's uid as TEXT would fail
        // validation.
        final HashMap<String, TableInfo.Column> _columnsUidAndDate = new HashMap<String, TableInfo.Column>(4);
        _columnsUidAndDate.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsUidAndDate.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 2, null, 1));
        _columnsUidAndDate.put("uid", new TableInfo.Column("uid", "INTEGER", true, 3, null, 1));
        _columnsUidAndDate.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUidAndDate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUidAndDate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUidAndDate = new TableInfo("UidAndDate", _columnsUidAndDate, _foreignKeysUidAndDate, _indicesUidAndDate);
        final TableInfo _existingUidAndDate = TableInfo.read(_db, "UidAndDate");
        if (! _infoUidAndDate.equals(_existingUidAndDate)) {
          return new RoomOpenHelper.ValidationResult(false, "UidAndDate(jp.co.weltalin.android.infrastructure.database.dto.UidAndDateDto).\n"
                  + " Expected:\n" + _infoUidAndDate + "\n"
                  + " Found:\n" + _existingUidAndDate);
        }
        // Key positions 1 and 2 on accountId and uid. Every column is NOT NULL, as in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsReminder = new HashMap<String, TableInfo.Column>(8);
        _columnsReminder.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsReminder.put("authenticationId", new TableInfo.Column("authenticationId", "TEXT", true, 0, null, 1));
        _columnsReminder.put("uid", new TableInfo.Column("uid", "TEXT", true, 2, null, 1));
        _columnsReminder.put("mid", new TableInfo.Column("mid", "TEXT", true, 0, null, 1));
        _columnsReminder.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, null, 1));
        _columnsReminder.put("reminderDate", new TableInfo.Column("reminderDate", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("fromAddress", new TableInfo.Column("fromAddress", "TEXT", true, 0, null, 1));
        _columnsReminder.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminder = new TableInfo("Reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
        final TableInfo _existingReminder = TableInfo.read(_db, "Reminder");
        if (! _infoReminder.equals(_existingReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "Reminder(jp.co.weltalin.android.infrastructure.database.dto.RemindNotificationDto).\n"
                  + " Expected:\n" + _infoReminder + "\n"
                  + " Found:\n" + _existingReminder);
        }
        // The local variables use the MelviRa prefix, but the table checked is LOCAL_DRAFT_BASES.
        // account_id is its only key column.
        final HashMap<String, TableInfo.Column> _columnsMelviRaBases = new HashMap<String, TableInfo.Column>(16);
        _columnsMelviRaBases.put("account_id", new TableInfo.Column("account_id", "INTEGER", true, 1, null, 1));
        _columnsMelviRaBases.put("original_folder_id", new TableInfo.Column("original_folder_id", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("compose_session_id", new TableInfo.Column("compose_session_id", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("send_message_type", new TableInfo.Column("send_message_type", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("send_message_mid", new TableInfo.Column("send_message_mid", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("from_address", new TableInfo.Column("from_address", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("focused_address_type", new TableInfo.Column("focused_address_type", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("focused_address_index", new TableInfo.Column("focused_address_index", "INTEGER", true, 0, null, 1));
        _columnsMelviRaBases.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("attachment_collapsed", new TableInfo.Column("attachment_collapsed", "INTEGER", true, 0, null, 1));
        _columnsMelviRaBases.put("initial_subject", new TableInfo.Column("initial_subject", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("initial_body", new TableInfo.Column("initial_body", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("initial_attachment_count", new TableInfo.Column("initial_attachment_count", "INTEGER", true, 0, null, 1));
        _columnsMelviRaBases.put("saved_draft_mid", new TableInfo.Column("saved_draft_mid", "TEXT", true, 0, null, 1));
        _columnsMelviRaBases.put("is_changed_draft_mid", new TableInfo.Column("is_changed_draft_mid", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMelviRaBases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMelviRaBases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMelviRaBases = new TableInfo("LOCAL_DRAFT_BASES", _columnsMelviRaBases, _foreignKeysMelviRaBases, _indicesMelviRaBases);
        final TableInfo _existingMelviRaBases = TableInfo.read(_db, "LOCAL_DRAFT_BASES");
        if (! _infoMelviRaBases.equals(_existingMelviRaBases)) {
          return new RoomOpenHelper.ValidationResult(false, "LOCAL_DRAFT_BASES(jp.co.weltalin.android.infrastructure.database.dto.MelviRaBaseDto).\n"
                  + " Expected:\n" + _infoMelviRaBases + "\n"
                  + " Found:\n" + _existingMelviRaBases);
        }
        // Key positions account_id 1, email 2, type 3, is_initial 4. name is the only column
        // outside the key.
        final HashMap<String, TableInfo.Column> _columnsMelviRaMailAddresses = new HashMap<String, TableInfo.Column>(5);
        _columnsMelviRaMailAddresses.put("account_id", new TableInfo.Column("account_id", "INTEGER", true, 1, null, 1));
        _columnsMelviRaMailAddresses.put("email", new TableInfo.Column("email", "TEXT", true, 2, null, 1));
        _columnsMelviRaMailAddresses.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsMelviRaMailAddresses.put("type", new TableInfo.Column("type", "TEXT", true, 3, null, 1));
        _columnsMelviRaMailAddresses.put("is_initial", new TableInfo.Column("is_initial", "INTEGER", true, 4, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMelviRaMailAddresses = new HashSet<TableInfo.ForeignKey>(1);
        // Expects account_id to reference LOCAL_DRAFT_BASES.account_id, with CASCADE on delete.
        _foreignKeysMelviRaMailAddresses.add(new TableInfo.ForeignKey("LOCAL_DRAFT_BASES", "CASCADE", "NO ACTION", Arrays.asList("account_id"), Arrays.asList("account_id")));
        final HashSet<TableInfo.Index> _indicesMelviRaMailAddresses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMelviRaMailAddresses = new TableInfo("LOCAL_DRAFT_MAIL_ADDRESSES", _columnsMelviRaMailAddresses, _foreignKeysMelviRaMailAddresses, _indicesMelviRaMailAddresses);
        final TableInfo _existingMelviRaMailAddresses = TableInfo.read(_db, "LOCAL_DRAFT_MAIL_ADDRESSES");
        if (! _infoMelviRaMailAddresses.equals(_existingMelviRaMailAddresses)) {
          return new RoomOpenHelper.ValidationResult(false, "LOCAL_DRAFT_MAIL_ADDRESSES(jp.co.weltalin.android.infrastructure.database.dto.MelviRaMailAddressDto).\n"
                  + " Expected:\n" + _infoMelviRaMailAddresses + "\n"
                  + " Found:\n" + _existingMelviRaMailAddresses);
        }
        // Key positions account_id 1, attachment_id 2, part_id 3, file_identifier 4. file_size is
        // the one REAL column checked anywhere in this method.
        final HashMap<String, TableInfo.Column> _columnsMelviRaAttachments = new HashMap<String, TableInfo.Column>(13);
        _columnsMelviRaAttachments.put("account_id", new TableInfo.Column("account_id", "INTEGER", true, 1, null, 1));
        _columnsMelviRaAttachments.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        _columnsMelviRaAttachments.put("file_size", new TableInfo.Column("file_size", "REAL", true, 0, null, 1));
        _columnsMelviRaAttachments.put("file_size_strict", new TableInfo.Column("file_size_strict", "INTEGER", true, 0, null, 1));
        _columnsMelviRaAttachments.put("mime_type", new TableInfo.Column("mime_type", "TEXT", true, 0, null, 1));
        _columnsMelviRaAttachments.put("attachment_id", new TableInfo.Column("attachment_id", "TEXT", true, 2, null, 1));
        _columnsMelviRaAttachments.put("file_identifier", new TableInfo.Column("file_identifier", "TEXT", true, 4, null, 1));
        _columnsMelviRaAttachments.put("part_id", new TableInfo.Column("part_id", "TEXT", true, 3, null, 1));
        _columnsMelviRaAttachments.put("thumbnail_data", new TableInfo.Column("thumbnail_data", "BLOB", false, 0, null, 1));
        _columnsMelviRaAttachments.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsMelviRaAttachments.put("content_path", new TableInfo.Column("content_path", "TEXT", false, 0, null, 1));
        _columnsMelviRaAttachments.put("encoded_mid", new TableInfo.Column("encoded_mid", "TEXT", false, 0, null, 1));
        _columnsMelviRaAttachments.put("fid", new TableInfo.Column("fid", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMelviRaAttachments = new HashSet<TableInfo.ForeignKey>(1);
        // The same cascading reference to LOCAL_DRAFT_BASES as the mail-address table.
        _foreignKeysMelviRaAttachments.add(new TableInfo.ForeignKey("LOCAL_DRAFT_BASES", "CASCADE", "NO ACTION", Arrays.asList("account_id"), Arrays.asList("account_id")));
        final HashSet<TableInfo.Index> _indicesMelviRaAttachments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMelviRaAttachments = new TableInfo("LOCAL_DRAFT_ATTACHMENTS", _columnsMelviRaAttachments, _foreignKeysMelviRaAttachments, _indicesMelviRaAttachments);
        final TableInfo _existingMelviRaAttachments = TableInfo.read(_db, "LOCAL_DRAFT_ATTACHMENTS");
        if (! _infoMelviRaAttachments.equals(_existingMelviRaAttachments)) {
          return new RoomOpenHelper.ValidationResult(false, "LOCAL_DRAFT_ATTACHMENTS(jp.co.weltalin.android.infrastructure.database.dto.MelviRaAttachmentDto).\n"
                  + " Expected:\n" + _infoMelviRaAttachments + "\n"
                  + " Found:\n" + _existingMelviRaAttachments);
        }
        // ViewInfo compares the view's stored SQL text, so any difference in spacing or line
        // breaks from the CREATE VIEW in createAllTables counts as a mismatch.
        final ViewInfo _infoMessageDetailDatabaseView = new ViewInfo("MessageDetailDatabaseView", "CREATE VIEW `MessageDetailDatabaseView` AS SELECT *,\n                (\n                    SELECT value\n                    FROM InboxServices service\n                    WHERE service.uid=info.uid\n                    AND service.folderId=info.folderId\n                    AND service.accountId=info.accountId\n                    AND service.name='Organization'\n                    LIMIT 1\n                ) organization,\n                (\n                    SELECT value\n                    FROM InboxServices service\n                    WHERE service.uid=info.uid\n                    AND service.folderId=info.folderId\n                    AND service.accountId=info.accountId\n                    AND service.name='surl'\n                    LIMIT 1\n                ) organizationUrl,\n                (\n                    SELECT value\n                    FROM InboxServices service\n                    WHERE service.uid=info.uid\n                    AND service.folderId=info.folderId\n                    AND service.accountId=info.accountId\n                    AND service.name='Company'\n                    LIMIT 1\n                ) company,\n                (\n                    SELECT value\n                    FROM InboxServices service\n                    WHERE service.uid=info.uid\n                    AND service.folderId=info.folderId\n                    AND service.accountId=info.accountId\n                    AND service.name='comp_siu'\n                    LIMIT 1\n                ) companyIconUrl,\n                (\n                    SELECT value\n                    FROM InboxServices service\n                    WHERE service.uid=info.uid\n                    AND service.folderId=info.folderId\n                    AND service.accountId=info.accountId\n                    AND service.name='siu'\n                    LIMIT 1\n                ) iconUrl\n        FROM MessageInfo info\n        LEFT JOIN MessageSubInfo subInfo\n        ON (\n            info.uid = subInfo.uid\n            AND info.accountId=subInfo.accountId\n        )\n        LEFT JOIN MessageFlagInfo flagInfo\n        ON (\n            info.accountId = flagInfo.accountId\n            AND info.uid = flagInfo.uid\n            AND info.folderId = flagInfo.folderId\n        )\n        LEFT JOIN Reminder reminder\n        ON (\n            info.uid=reminder.uid\n            AND info.accountId=reminder.accountId\n        )");
        // Reads the SQL that SQLite saved for this view from the opened file.
        final ViewInfo _existingMessageDetailDatabaseView = ViewInfo.read(_db, "MessageDetailDatabaseView");
        if (! _infoMessageDetailDatabaseView.equals(_existingMessageDetailDatabaseView)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageDetailDatabaseView(jp.co.weltalin.android.infrastructure.database.databaseview.MessageDetailDatabaseViewDto).\n"
                  + " Expected:\n" + _infoMessageDetailDatabaseView + "\n"
                  + " Found:\n" + _existingMessageDetailDatabaseView);
        }
        // Must match the MessageListDatabaseView statement exactly, including its WHERE clause and
        // indentation.
        final ViewInfo _infoMessageListDatabaseView = new ViewInfo("MessageListDatabaseView", "CREATE VIEW `MessageListDatabaseView` AS SELECT\n            list.accountId,\n            list.folderId,\n            list.uid,\n            list.sort,\n            info.parentUid,\n            info.mid,\n            info.subject,\n            info.receivedDate,\n            info.sentDate,\n            info.inReplyTo,\n            info.messageId,\n            info.reference,\n            flagInfo.isReplied,\n            flagInfo.isFlagged,\n            flagInfo.isRead,\n            flagInfo.isForwarded,\n            flagInfo.hasAttachment,\n            flagInfo.isPhishing,\n            flagInfo.isNotPhishing,\n            subInfo.xApparentlyTo,\n            subInfo.dKimName,\n            subInfo.domainKey,\n            subInfo.domainKeyName,\n            subInfo.dAuthStat,\n            subInfo.externalPopServer,\n            subInfo.toEmail,\n            subInfo.csid,\n            subInfo.imageBlock,\n            subInfo.spfStatus,\n            subInfo.spfIp,\n            subInfo.spfEnvelopeFromDomain,\n            subInfo.dmarcStatus,\n            subInfo.dkimStatus,\n            subInfo.dkimDomains,\n            subInfo.spoofing,\n            reminder.reminderDate,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='Organization'\n                LIMIT 1\n            ) organization,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='surl'\n                LIMIT 1\n            ) organizationUrl,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='Company'\n                LIMIT 1\n            ) company,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='comp_siu'\n                LIMIT 1\n            ) companyIconUrl,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='siu'\n                LIMIT 1\n            ) iconUrl\n        FROM MessageList list\n        LEFT JOIN MessageInfo info\n        ON (\n            list.uid=info.uid\n            AND list.accountId=info.accountId\n            AND list.folderId=info.folderId\n        )\n        LEFT JOIN MessageSubInfo subInfo\n        ON (\n            info.uid=subInfo.uid\n            AND info.accountId=subInfo.accountId\n        )\n        LEFT JOIN MessageFlagInfo flagInfo\n        ON (\n            info.uid=flagInfo.uid\n            AND info.accountId=flagInfo.accountId\n            AND info.folderId=flagInfo.folderId\n        )\n        LEFT JOIN Reminder reminder\n        ON (\n            info.uid=reminder.uid\n            AND info.accountId=reminder.accountId\n        )\n        WHERE deleted != 1 AND parentUid IS NULL");
        final ViewInfo _existingMessageListDatabaseView = ViewInfo.read(_db, "MessageListDatabaseView");
        if (! _infoMessageListDatabaseView.equals(_existingMessageListDatabaseView)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageListDatabaseView(jp.co.weltalin.android.infrastructure.database.databaseview.MessageListDatabaseViewDto).\n"
                  + " Expected:\n" + _infoMessageListDatabaseView + "\n"
                  + " Found:\n" + _existingMessageListDatabaseView);
        }
        // Must match the SearchListDatabaseView statement exactly. The two list views differ only
        // in their FROM table.
        final ViewInfo _infoSearchListDatabaseView = new ViewInfo("SearchListDatabaseView", "CREATE VIEW `SearchListDatabaseView` AS SELECT\n            list.accountId,\n            list.folderId,\n            list.uid,\n            list.sort,\n            info.parentUid,\n            info.mid,\n            info.subject,\n            info.receivedDate,\n            info.sentDate,\n            info.inReplyTo,\n            info.messageId,\n            info.reference,\n            flagInfo.isReplied,\n            flagInfo.isFlagged,\n            flagInfo.isRead,\n            flagInfo.isForwarded,\n            flagInfo.hasAttachment,\n            flagInfo.isPhishing,\n            flagInfo.isNotPhishing,\n            subInfo.xApparentlyTo,\n            subInfo.dKimName,\n            subInfo.domainKey,\n            subInfo.domainKeyName,\n            subInfo.dAuthStat,\n            subInfo.externalPopServer,\n            subInfo.toEmail,\n            subInfo.csid,\n            subInfo.imageBlock,\n            subInfo.spfStatus,\n            subInfo.spfIp,\n            subInfo.spfEnvelopeFromDomain,\n            subInfo.dmarcStatus,\n            subInfo.dkimStatus,\n            subInfo.dkimDomains,\n            subInfo.spoofing,\n            reminder.reminderDate,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='Organization'\n                LIMIT 1\n            ) organization,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='surl'\n                LIMIT 1\n            ) organizationUrl,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='Company'\n                LIMIT 1\n            ) company,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='comp_siu'\n                LIMIT 1\n            ) companyIconUrl,\n            (\n                SELECT value\n                FROM InboxServices service\n                WHERE service.uid=info.uid\n                AND service.folderId=info.folderId\n                AND service.accountId=info.accountId\n                AND service.name='siu'\n                LIMIT 1\n            ) iconUrl\n        FROM SearchList list\n        LEFT JOIN MessageInfo info\n        ON (\n            list.uid=info.uid\n            AND list.accountId=info.accountId\n            AND list.folderId=info.folderId\n        )\n        LEFT JOIN MessageSubInfo subInfo\n        ON (\n            info.uid=subInfo.uid\n            AND info.accountId=subInfo.accountId\n        )\n        LEFT JOIN MessageFlagInfo flagInfo\n        ON (\n            info.uid=flagInfo.uid\n            AND info.accountId=flagInfo.accountId\n            AND info.folderId=flagInfo.folderId\n        )\n        LEFT JOIN Reminder reminder\n        ON (\n            info.uid=reminder.uid\n            AND info.accountId=reminder.accountId\n        )\n        WHERE deleted != 1 AND parentUid IS NULL");
        final ViewInfo _existingSearchListDatabaseView = ViewInfo.read(_db, "SearchListDatabaseView");
        if (! _infoSearchListDatabaseView.equals(_existingSearchListDatabaseView)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchListDatabaseView(jp.co.weltalin.android.infrastructure.database.databaseview.SearchListDatabaseViewDto).\n"
                  + " Expected:\n" + _infoSearchListDatabaseView + "\n"
                  + " Found:\n" + _existingSearchListDatabaseView);
        }
        // The shortest view text. It must still equal the statement in createAllTables exactly.
        final ViewInfo _infoAddressDatabaseView = new ViewInfo("AddressDatabaseView", "CREATE VIEW `AddressDatabaseView` AS SELECT * FROM Address");
        final ViewInfo _existingAddressDatabaseView = ViewInfo.read(_db, "AddressDatabaseView");
        if (! _infoAddressDatabaseView.equals(_existingAddressDatabaseView)) {
          return new RoomOpenHelper.ValidationResult(false, "AddressDatabaseView(jp.co.weltalin.android.infrastructure.database.databaseview.AddressDatabaseViewDto).\n"
                  + " Expected:\n" + _infoAddressDatabaseView + "\n"
                  + " Found:\n" + _existingAddressDatabaseView);
        }
        // Compared by text like the others, so reordering the selected columns here alone would
        // fail validation.
        final ViewInfo _infoAccountDatabaseView = new ViewInfo("AccountDatabaseView", "CREATE VIEW `AccountDatabaseView` AS SELECT\n                Account._id,\n                Account.name,\n                information.originalId,\n                information.mailAddress,\n                information.mailAddressName,\n                information.colorIndicator,\n                information.replyTo,\n                information.fromAllowed,\n                information.type\n            FROM Account\n            LEFT JOIN AccountInformation as information\n            ON Account._id = information.accountId");
        final ViewInfo _existingAccountDatabaseView = ViewInfo.read(_db, "AccountDatabaseView");
        if (! _infoAccountDatabaseView.equals(_existingAccountDatabaseView)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountDatabaseView(jp.co.weltalin.android.infrastructure.database.databaseview.AccountDatabaseViewDto).\n"
                  + " Expected:\n" + _infoAccountDatabaseView + "\n"
                  + " Found:\n" + _existingAccountDatabaseView);
        }
        // Reached only after every table and view has matched. The null is the message slot, which
        // is used only on failure.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5f27df87d929b4b0150afbdd4b780a52", "37b1801082c08f4e9fd1e892dc00d946");
    // Combines the context and file name from Room's configuration with the callback built above.
    // A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory set on Room's configuration decides which SQLite helper implementation backs the
    // database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Deletes every row of every table but keeps the schema and room_master_table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Foreign keys are on, so they are deferred to let the child tables be emptied in any order.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Set inside the transaction because SQLite resets defer_foreign_keys when the transaction
        // ends. Constraint checks then wait until commit, when every table is empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With checks deferred or disabled, the delete order does not have to follow the foreign
      // keys.
      _db.execSQL("DELETE FROM `Folder`");
      _db.execSQL("DELETE FROM `Mailbox`");
      _db.execSQL("DELETE FROM `ActionQueue`");
      _db.execSQL("DELETE FROM `InboxServices`");
      _db.execSQL("DELETE FROM `IconImage`");
      _db.execSQL("DELETE FROM `Contact`");
      _db.execSQL("DELETE FROM `MessageList`");
      _db.execSQL("DELETE FROM `MessageInfo`");
      _db.execSQL("DELETE FROM `MessageSubInfo`");
      _db.execSQL("DELETE FROM `MessageFlagInfo`");
      _db.execSQL("DELETE FROM `AssortmentFolder`");
      _db.execSQL("DELETE FROM `AssortmentMessage`");
      _db.execSQL("DELETE FROM `ExtAccount`");
      _db.execSQL("DELETE FROM `Signature`");
      _db.execSQL("DELETE FROM `Address`");
      _db.execSQL("DELETE FROM `Notification`");
      _db.execSQL("DELETE FROM `Part`");
      _db.execSQL("DELETE FROM `SearchHistory`");
      _db.execSQL("DELETE FROM `CollaborationConfig`");
      _db.execSQL("DELETE FROM `CollaborationInfo`");
      _db.execSQL("DELETE FROM `SearchList`");
      // While foreign keys are on, this delete also cascades to AccountAssociation and
      // AccountInformation rows. Their own DELETE statements below then clear whatever is left.
      _db.execSQL("DELETE FROM `Account`");
      _db.execSQL("DELETE FROM `AccountAssociation`");
      _db.execSQL("DELETE FROM `AccountInformation`");
      _db.execSQL("DELETE FROM `UidAndDate`");
      _db.execSQL("DELETE FROM `Reminder`");
      // Cascades to LOCAL_DRAFT_MAIL_ADDRESSES and LOCAL_DRAFT_ATTACHMENTS while foreign keys are
      // on. The next two deletes remove any remaining rows.
      _db.execSQL("DELETE FROM `LOCAL_DRAFT_BASES`");
      _db.execSQL("DELETE FROM `LOCAL_DRAFT_MAIL_ADDRESSES`");
      _db.execSQL("DELETE FROM `LOCAL_DRAFT_ATTACHMENTS`");
      // Only this call lets endTransaction commit. If any DELETE throws, it is skipped and every
      // table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Always runs, committing or rolling back the transaction opened above.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint writes pending WAL pages into the main file. The cursor the query
      // returns is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Room uses this tracker to tell observers which tables changed after each write.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because the schema has no FTS tables, so no shadow tables map to a content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Keys are lower-case view names. Each maps to the tables its SQL reads, so a write to any of
    // those tables invalidates the view.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(5);
    final HashSet<String> _tmpTables_1 = new HashSet<String>(5);
    _tmpTables_1.add("InboxServices");
    _tmpTables_1.add("MessageInfo");
    _tmpTables_1.add("MessageSubInfo");
    _tmpTables_1.add("MessageFlagInfo");
    _tmpTables_1.add("Reminder");
    // For example, a write to MessageFlagInfo invalidates this view and both list views. A write
    // to MessageList does not, because this view reads MessageInfo directly.
    _viewTables.put("messagedetaildatabaseview", _tmpTables_1);
    final HashSet<String> _tmpTables_2 = new HashSet<String>(6);
    _tmpTables_2.add("InboxServices");
    _tmpTables_2.add("MessageList");
    _tmpTables_2.add("MessageInfo");
    _tmpTables_2.add("MessageSubInfo");
    _tmpTables_2.add("MessageFlagInfo");
    _tmpTables_2.add("Reminder");
    // Adds MessageList to the detail view's five tables, matching the FROM table of
    // MessageListDatabaseView.
    _viewTables.put("messagelistdatabaseview", _tmpTables_2);
    final HashSet<String> _tmpTables_3 = new HashSet<String>(6);
    _tmpTables_3.add("InboxServices");
    _tmpTables_3.add("SearchList");
    _tmpTables_3.add("MessageInfo");
    _tmpTables_3.add("MessageSubInfo");
    _tmpTables_3.add("MessageFlagInfo");
    _tmpTables_3.add("Reminder");
    // Same sources as the message list view, with SearchList in place of MessageList.
    _viewTables.put("searchlistdatabaseview", _tmpTables_3);
    final HashSet<String> _tmpTables_4 = new HashSet<String>(1);
    _tmpTables_4.add("Address");
    // Only Address, since this view selects from that table alone.
    _viewTables.put("addressdatabaseview", _tmpTables_4);
    final HashSet<String> _tmpTables_5 = new HashSet<String>(2);
    _tmpTables_5.add("Account");
    _tmpTables_5.add("AccountInformation");
    // Both tables named in the view's join, so a change to either refreshes observers of account
    // rows.
    _viewTables.put("accountdatabaseview", _tmpTables_5);
    // Lists the same 29 tables that createAllTables creates. Views are not listed, because they
    // are reached through the map above.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Folder","Mailbox","ActionQueue","InboxServices","IconImage","Contact","MessageList","MessageInfo","MessageSubInfo","MessageFlagInfo","AssortmentFolder","AssortmentMessage","ExtAccount","Signature","Address","Notification","Part","SearchHistory","CollaborationConfig","CollaborationInfo","SearchList","Account","AccountAssociation","AccountInformation","UidAndDate","Reminder","LOCAL_DRAFT_BASES","LOCAL_DRAFT_MAIL_ADDRESSES","LOCAL_DRAFT_ATTACHMENTS");
  }

  // Double-checked locking: once the field is set, the unlocked read returns it, and only the
  // first callers take the lock. The second null check inside the lock stops two threads that both
  // saw null from building two instances.
  @Override
  public AccountAssociationDao accountAssociationDao() {
    if (_accountAssociationDao != null) {
      return _accountAssociationDao;
    } else {
      synchronized(this) {
        if(_accountAssociationDao == null) {
          _accountAssociationDao = new AccountAssociationDaoImpl(this);
        }
        return _accountAssociationDao;
      }
    }
  }

  // Same lazy pattern. The AccountDao_Impl is built with this database and then reused for every
  // later call.
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  // Returns an AccountDaoImpl under the AccountQuery type, built once and then reused.
  @Override
  public AccountQuery accountDatabaseViewDao() {
    if (_accountDatabaseViewDao != null) {
      return _accountDatabaseViewDao;
    } else {
      synchronized(this) {
        if(_accountDatabaseViewDao == null) {
          _accountDatabaseViewDao = new AccountDaoImpl(this);
        }
        return _accountDatabaseViewDao;
      }
    }
  }

  // Same pattern. Every getter locks on this instance, so first-time creation of different DAOs is
  // serialized.
  @Override
  public AccountInformationDao accountInformationDao() {
    if (_accountInformationDao != null) {
      return _accountInformationDao;
    } else {
      synchronized(this) {
        if(_accountInformationDao == null) {
          _accountInformationDao = new AccountInformationDaoImpl(this);
        }
        return _accountInformationDao;
      }
    }
  }

  // Builds the ActionQueueDaoImpl on first use and returns the same object afterwards.
  @Override
  public ActionQueueDao actionQueueDao() {
    if (_actionQueueDao != null) {
      return _actionQueueDao;
    } else {
      synchronized(this) {
        if(_actionQueueDao == null) {
          _actionQueueDao = new ActionQueueDaoImpl(this);
        }
        return _actionQueueDao;
      }
    }
  }

  // Builds an AddressDao directly with this database on first use.
  @Override
  public AddressDao addressDao() {
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao(this);
        }
        return _addressDao;
      }
    }
  }

  // Builds an AddressDaoImpl on first use, returned under the AddressQuery type.
  @Override
  public AddressQuery addressDatabaseViewDao() {
    if (_addressDatabaseViewDao != null) {
      return _addressDatabaseViewDao;
    } else {
      synchronized(this) {
        if(_addressDatabaseViewDao == null) {
          _addressDatabaseViewDao = new AddressDaoImpl(this);
        }
        return _addressDatabaseViewDao;
      }
    }
  }

  // Builds the AssortmentFolderDao_Impl on first use and returns the same object afterwards.
  @Override
  public AssortmentFolderDao assortmentFolderDao() {
    if (_assortmentFolderDao != null) {
      return _assortmentFolderDao;
    } else {
      synchronized(this) {
        if(_assortmentFolderDao == null) {
          _assortmentFolderDao = new AssortmentFolderDao_Impl(this);
        }
        return _assortmentFolderDao;
      }
    }
  }

  // Builds the AssortmentMessageDaoImpl on first use and returns the same object afterwards.
  @Override
  public AssortmentMessageDao assortmentMessageDao() {
    if (_assortmentMessageDao != null) {
      return _assortmentMessageDao;
    } else {
      synchronized(this) {
        if(_assortmentMessageDao == null) {
          _assortmentMessageDao = new AssortmentMessageDaoImpl(this);
        }
        return _assortmentMessageDao;
      }
    }
  }

  // Builds the CollaborationConfigDao_Impl on first use and returns the same object afterwards.
  @Override
  public CollaborationConfigDao collaborationConfigDao() {
    if (_collaborationConfigDao != null) {
      return _collaborationConfigDao;
    } else {
      synchronized(this) {
        if(_collaborationConfigDao == null) {
          _collaborationConfigDao = new CollaborationConfigDao_Impl(this);
        }
        return _collaborationConfigDao;
      }
    }
  }

  // Builds the CollaborationInfoDaoImpl on first use and returns the same object afterwards.
  @Override
  public CollaborationInfoDao collaborationInfoDao() {
    if (_collaborationInfoDao != null) {
      return _collaborationInfoDao;
    } else {
      synchronized(this) {
        if(_collaborationInfoDao == null) {
          _collaborationInfoDao = new CollaborationInfoDaoImpl(this);
        }
        return _collaborationInfoDao;
      }
    }
  }

  // Builds the ContactDaoImpl on first use and returns the same object afterwards.
  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }

  // Builds the ExtAccountDao_Impl on first use and returns the same object afterwards.
  @Override
  public ExtAccountDao extAccountDao() {
    if (_extAccountDao != null) {
      return _extAccountDao;
    } else {
      synchronized(this) {
        if(_extAccountDao == null) {
          _extAccountDao = new ExtAccountDao_Impl(this);
        }
        return _extAccountDao;
      }
    }
  }

  // Builds the FolderDaoImpl on first use and returns the same object afterwards.
  @Override
  public FolderDao folderDao() {
    if (_folderDao != null) {
      return _folderDao;
    } else {
      synchronized(this) {
        if(_folderDao == null) {
          _folderDao = new FolderDaoImpl(this);
        }
        return _folderDao;
      }
    }
  }

  // Builds an IconImageDao2 on first use, returned under the IconImageDao type.
  @Override
  public IconImageDao iconImageDao() {
    if (_iconImageDao != null) {
      return _iconImageDao;
    } else {
      synchronized(this) {
        if(_iconImageDao == null) {
          _iconImageDao = new IconImageDao2(this);
        }
        return _iconImageDao;
      }
    }
  }

  // Builds an InboxServicesDaoImpl on first use, returned under the InboxServiceDao type.
  @Override
  public InboxServiceDao inboxServicesDao() {
    if (_inboxServicesDao != null) {
      return _inboxServicesDao;
    } else {
      synchronized(this) {
        if(_inboxServicesDao == null) {
          _inboxServicesDao = new InboxServicesDaoImpl(this);
        }
        return _inboxServicesDao;
      }
    }
  }

  // Builds the MelviRaAttachmentDaoImpl on first use and returns the same object afterwards.
  @Override
  public MelviRaAttachmentDao melviRaAttachmentDao() {
    if (_melviRaAttachmentDao != null) {
      return _melviRaAttachmentDao;
    } else {
      synchronized(this) {
        if(_melviRaAttachmentDao == null) {
          _melviRaAttachmentDao = new MelviRaAttachmentDaoImpl(this);
        }
        return _melviRaAttachmentDao;
      }
    }
  }

  // Builds the MelviRaBaseDaoImpl on first use and returns the same object afterwards.
  @Override
  public MelviRaBaseDao melviRaBaseDao() {
    if (_melviRaBaseDao != null) {
      return _melviRaBaseDao;
    } else {
      synchronized(this) {
        if(_melviRaBaseDao == null) {
          _melviRaBaseDao = new MelviRaBaseDaoImpl(this);
        }
        return _melviRaBaseDao;
      }
    }
  }

  // Builds a MelviRaAddressDao on first use, returned under the MelviRaMailAddressDao type.
  @Override
  public MelviRaMailAddressDao melviRaMailAddressDao() {
    if (_melviRaMailAddressDao != null) {
      return _melviRaMailAddressDao;
    } else {
      synchronized(this) {
        if(_melviRaMailAddressDao == null) {
          _melviRaMailAddressDao = new MelviRaAddressDao(this);
        }
        return _melviRaMailAddressDao;
      }
    }
  }

  // Builds a MailboxDao directly with this database on first use.
  @Override
  public MailboxDao mailboxDao() {
    if (_mailboxDao != null) {
      return _mailboxDao;
    } else {
      synchronized(this) {
        if(_mailboxDao == null) {
          _mailboxDao = new MailboxDao(this);
        }
        return _mailboxDao;
      }
    }
  }

  // Builds a MessageDetailDatabaseViewDao_Impl on first use, returned under the MessageDetailQuery
  // type.
  @Override
  public MessageDetailQuery messageDetailDatabaseViewDao() {
    if (_messageDetailDatabaseViewDao != null) {
      return _messageDetailDatabaseViewDao;
    } else {
      synchronized(this) {
        if(_messageDetailDatabaseViewDao == null) {
          _messageDetailDatabaseViewDao = new MessageDetailDatabaseViewDao_Impl(this);
        }
        return _messageDetailDatabaseViewDao;
      }
    }
  }

  // Builds a MessageFlagInfoDao_Impl on first use, returned under the MessageFlagDao type.
  @Override
  public MessageFlagDao messageFlagInfoDao() {
    if (_messageFlagInfoDao != null) {
      return _messageFlagInfoDao;
    } else {
      synchronized(this) {
        if(_messageFlagInfoDao == null) {
          _messageFlagInfoDao = new MessageFlagInfoDao_Impl(this);
        }
        return _messageFlagInfoDao;
      }
    }
  }

  // Builds the MessageInfoDaoImpl on first use and returns the same object afterwards.
  @Override
  public MessageInfoDao messageInfoDao() {
    if (_messageInfoDao != null) {
      return _messageInfoDao;
    } else {
      synchronized(this) {
        if(_messageInfoDao == null) {
          _messageInfoDao = new MessageInfoDaoImpl(this);
        }
        return _messageInfoDao;
      }
    }
  }

  // Builds the MessageListDao_Impl on first use and returns the same object afterwards.
  @Override
  public MessageListDao messageListDao() {
    if (_messageListDao != null) {
      return _messageListDao;
    } else {
      synchronized(this) {
        if(_messageListDao == null) {
          _messageListDao = new MessageListDao_Impl(this);
        }
        return _messageListDao;
      }
    }
  }

  // Builds a MessageListDaoImpl on first use, returned under the MessageListQuery type.
  @Override
  public MessageListQuery messageListDatabaseViewDao() {
    if (_messageListDatabaseViewDao != null) {
      return _messageListDatabaseViewDao;
    } else {
      synchronized(this) {
        if(_messageListDatabaseViewDao == null) {
          _messageListDatabaseViewDao = new MessageListDaoImpl(this);
        }
        return _messageListDatabaseViewDao;
      }
    }
  }

  // Builds the MessageSubInfoDaoImpl on first use and returns the same object afterwards.
  @Override
  public MessageSubInfoDao messageSubInfoDao() {
    if (_messageSubInfoDao != null) {
      return _messageSubInfoDao;
    } else {
      synchronized(this) {
        if(_messageSubInfoDao == null) {
          _messageSubInfoDao = new MessageSubInfoDaoImpl(this);
        }
        return _messageSubInfoDao;
      }
    }
  }

  // Builds the NotificationDaoImpl on first use and returns the same object afterwards.
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  // Builds the PartDaoImpl on first use and returns the same object afterwards.
  @Override
  public PartDao partDao() {
    if (_partDao != null) {
      return _partDao;
    } else {
      synchronized(this) {
        if(_partDao == null) {
          _partDao = new PartDaoImpl(this);
        }
        return _partDao;
      }
    }
  }

  // Builds a ReminderDao_Impl on first use, returned under the RemindNotificationDao type.
  @Override
  public RemindNotificationDao reminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDao_Impl(this);
        }
        return _reminderDao;
      }
    }
  }

  // Builds a SearchHistoryDao2 on first use, returned under the SearchHistoryDao type.
  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao2(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  // Builds the SearchListDao_Impl on first use and returns the same object afterwards.
  @Override
  public SearchListDao searchListDao() {
    if (_searchListDao != null) {
      return _searchListDao;
    } else {
      synchronized(this) {
        if(_searchListDao == null) {
          _searchListDao = new SearchListDao_Impl(this);
        }
        return _searchListDao;
      }
    }
  }

  // Builds a SearchListDaoImpl on first use, returned under the MessageListRepository type.
  @Override
  public MessageListRepository searchListDatabaseViewDao() {
    if (_searchListDatabaseViewDao != null) {
      return _searchListDatabaseViewDao;
    } else {
      synchronized(this) {
        if(_searchListDatabaseViewDao == null) {
          _searchListDatabaseViewDao = new SearchListDaoImpl(this);
        }
        return _searchListDatabaseViewDao;
      }
    }
  }

  // Builds a SignatureDaoImpl on first use, returned under the YidDao type.
  @Override
  public YidDao signatureDao() {
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDaoImpl(this);
        }
        return _signatureDao;
      }
    }
  }

  // Builds a UidAndDateDaoImpl on first use, returned under the MessageUidDateDao type.
  @Override
  public MessageUidDateDao uidAndDateDao() {
    if (_uidAndDateDao != null) {
      return _uidAndDateDao;
    } else {
      synchronized(this) {
        if(_uidAndDateDao == null) {
          _uidAndDateDao = new UidAndDateDaoImpl(this);
        }
        return _uidAndDateDao;
      }
    }
  }

  // Returns new migration objects on each call, in step order. A file stored at version 3 reaches
  // version 5 by running Migration3To4 and then Migration4To5.
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new Migration3To4());
    _autoMigrations.add(new Migration4To5());
    return _autoMigrations;
  }

  // An empty set tells Room that neither auto migration needs a spec object supplied through the
  // builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO type to the converter classes its implementation reports, so Room can check that
  // every required converter was supplied before any DAO is used.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FolderDao.class, FolderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountAssociationDao.class, AccountAssociationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountInformationDao.class, AccountInformationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MailboxDao.class, MailboxDao.getRequiredConverters());
    _typeConvertersMap.put(ActionQueueDao.class, ActionQueueDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InboxServiceDao.class, InboxServicesDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageListDao.class, MessageListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageInfoDao.class, MessageInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageSubInfoDao.class, MessageSubInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageFlagDao.class, MessageFlagInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AssortmentFolderDao.class, AssortmentFolderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AssortmentMessageDao.class, AssortmentMessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExtAccountDao.class, ExtAccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(YidDao.class, SignatureDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AddressDao.class, AddressDao.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PartDao.class, PartDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDao2.getRequiredConverters());
    _typeConvertersMap.put(CollaborationConfigDao.class, CollaborationConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CollaborationInfoDao.class, CollaborationInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchListDao.class, SearchListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageUidDateDao.class, UidAndDateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RemindNotificationDao.class, ReminderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDetailQuery.class, MessageDetailDatabaseViewDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageListQuery.class, MessageListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageListRepository.class, SearchListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AddressQuery.class, AddressDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountQuery.class, AccountDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(IconImageDao.class, IconImageDao2.getRequiredConverters());
    _typeConvertersMap.put(MelviRaBaseDao.class, MelviRaBaseDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MelviRaMailAddressDao.class, MelviRaAddressDao.getRequiredConverters());
    _typeConvertersMap.put(MelviRaAttachmentDao.class, MelviRaAttachmentDaoImpl.getRequiredConverters());
    // The map is keyed by the DAO interface or declared type, not by the implementation class
    // built in the getters.
    return _typeConvertersMap;
  }
}
