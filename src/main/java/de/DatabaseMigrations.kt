/*
 * Upgrades a Room database from schema version 1 to 2 and from 2 to 3, using helpers that each run
 * one SQL statement on the database passed in. When a column must change in a way SQLite's ALTER
 * TABLE cannot express, rows are copied into a temporary evacuation table, the target table is
 * dropped and recreated in its new form, and the rows are copied back. If any step throws, the
 * target table is dropped and recreated empty, so the schema still matches even though its rows
 * are lost. The order of calls matters: each copy needs its source and destination tables to exist
 * with the right columns, and views that read the rebuilt tables are recreated last.
 */
package de

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

/**
 * Handles AccountInformation and InboxServices in separate try blocks, so a failure in one part
 * does not undo the other, and the finally block always leaves the temporary table gone and all
 * four views rebuilt.
 */
val migration1To2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Part for AccountInfo
        try {
            addOriginalIdToAccountInformation(database)
        } catch (e: SQLException) {
            // Adding the column failed, so recreate the table
            dropAccountInformationTable(database)
            // Reached only when the ALTER throws, for example because originalId already exists;
            // the table comes back empty with the version-2 layout.
            createAccountInformationTable(database)
            // Dropping a table in SQLite also drops its indexes, so the accountId index has to be
            // created again.
            createAccountInformationIndex(database)
        }

        // Part for InboxServices
        try {
            createEvacuationTable(database) // Create the evacuation table
            addFolderIdToInboxServices(database) // Add folderId, but we don't know at the moment, if it will work
            // Every copied row carries the NULL folderId that the ALTER just added;
            // updateEvacuationFolderId fills it in later. Two InboxServices rows with the same
            // accountId, uid and name would break EvacuationTable's primary key, throw, and send
            // control to the catch block.
            migrateInboxServicesToEvacuation(database) // Copy the informations into the evacuation table
            dropInboxServicesTable(database) // Drop it, because the evacuation table now holds the informations
            updateEvacuationFolderId(database) // Update folder ids of the evacuation table from the message list
            // Rows whose uid has no match in MessageList still hold NULL here, and the new
            // InboxServices declares folderId NOT NULL, so they must go before the copy back.
            deleteOrphanedEvacuationRows(database) // Delete every row without a folder id from the evacuation table
            createInboxServicesTable(database) // Create the table in the database
            restoreInboxServicesFromEvacuation(database) // Copy the data back into InboxServices
        } catch (e: Exception) {
            // Uses DROP IF EXISTS, so it works whether the failure came before or after the drop
            // inside the try block.
            dropInboxServicesTable(database) // Drop whatever is left of the table
            createInboxServicesTable(database) // Create it again, so the app can store its data in there.
        } finally {
            // Drop the evacuation table
            dropEvacuationTable(database)
            // Recreate the database views
            dropMessageDetailDatabaseView(database)
            dropMessageListDatabaseView(database)
            dropSearchListDatabaseView(database)
            dropAccountDatabaseView(database)
            // Views are created only after every drop, once InboxServices and AccountInformation
            // have their final columns. CREATE VIEW has no IF NOT EXISTS clause, so each view has
            // to be dropped before it is created again.
            createMessageListDatabaseView(database)
            createSearchListDatabaseView(database)
            createMessageDetailDatabaseView(database)
            createAccountDatabaseView(database)
        }
    }
}

/**
 * Changes AccountInformation.originalId from INTEGER NOT NULL to nullable TEXT. SQLite cannot
 * change a column's type in place, so the table is rebuilt through EvacuationAccountInfo.
 */
val migration2To3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // The evacuation table already declares originalId as TEXT, so the copy converts
            // stored integers to text; for example, 0 is stored as '0'.
            createEvacuationAccountInfoTable(database)
            copyAccountInformationToEvacuation(database)
            dropAccountInformationTable(database)
            createAccountInformationTextOriginalIdTable(database)
            createAccountInformationIndex(database)
            // _id is copied explicitly, so every row keeps its old primary key.
            restoreAccountInformationFromEvacuation(database)
        } catch (exception: Exception) {
            // On failure the old rows are gone and the table comes back empty, in the version-3
            // layout with its index.
            dropAccountInformationTable(database)
            createAccountInformationTextOriginalIdTable(database)
            createAccountInformationIndex(database)
        } finally {
            // Runs on both paths; DROP IF EXISTS also covers the case where creating the table
            // failed.
            dropEvacuationAccountInfoTable(database)
        }
    }
}

/**
 * Needs InboxServices to have a folderId column already, so it only works after
 * addFolderIdToInboxServices.
 */
fun migrateInboxServicesToEvacuation(database: SupportSQLiteDatabase) {
    database.execSQL("""INSERT INTO EvacuationTable(accountId, uid, folderId, name, value)
SELECT accountId, uid, folderId, name, value FROM InboxServices""")
}

/**
 * Matches on accountId and uid. If several MessageList rows share both, the scalar subquery yields
 * only one folderId. The WHERE clause limits the update to rows that have some MessageList match, so
 * unmatched rows keep NULL.
 */
fun updateEvacuationFolderId(database: SupportSQLiteDatabase) {
    // Example: an evacuation row (accountId 1, uid 'u7') with a MessageList row (1, 'u7', folderId
    // 'f1') gets 'f1'; a row (2, 'u9') with no match makes the WHERE subquery NULL, uid = NULL is
    // never true, and the row keeps NULL.
    database.execSQL("""UPDATE EvacuationTable
SET folderId=(SELECT folderId FROM MessageList WHERE EvacuationTable.uid=MessageList.uid AND EvacuationTable.accountId=MessageList.accountId)
WHERE uid=(SELECT uid FROM MessageList WHERE EvacuationTable.uid=MessageList.uid AND EvacuationTable.accountId=MessageList.accountId)""")
}

fun addFolderIdToInboxServices(database: SupportSQLiteDatabase) {
    // DEFAULT NULL gives every existing row a NULL folderId. The column is TEXT, matching the
    // folderId of the rebuilt table.
    database.execSQL("ALTER TABLE InboxServices ADD COLUMN folderId TEXT DEFAULT NULL")
}

fun addOriginalIdToAccountInformation(database: SupportSQLiteDatabase) {
    // SQLite accepts a new NOT NULL column only with a non-null default, so every existing row
    // gets originalId 0. If the column already exists this throws SQLException, which
    // migration1To2 catches.
    database.execSQL("ALTER TABLE AccountInformation ADD COLUMN originalId INTEGER NOT NULL DEFAULT 0")
}

fun createAccountInformationIndex(database: SupportSQLiteDatabase) {
    // IF NOT EXISTS makes a repeated call harmless. The name follows Room's index_<table>_<column>
    // pattern.
    database.execSQL("""CREATE INDEX IF NOT EXISTS index_AccountInformation_accountId
ON AccountInformation (accountId)""")
}

/**
 * Version-2 layout. originalId is INTEGER NOT NULL with no default here, so every insert must
 * supply it. Deleting an Account row cascades to its AccountInformation rows.
 */
fun createAccountInformationTable(database: SupportSQLiteDatabase) {
    database.execSQL("""CREATE TABLE IF NOT EXISTS AccountInformation
(
    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    accountId INTEGER NOT NULL,
    originalId INTEGER NOT NULL,
    mailAddress TEXT NOT NULL,
    mailAddressName TEXT,
    type TEXT NOT NULL,
    fromAllowed INTEGER NOT NULL,
    colorIndicator TEXT,
    replyTo TEXT,
    FOREIGN KEY(accountId)
    REFERENCES Account(_id)
    ON UPDATE NO ACTION
    ON DELETE CASCADE
)""")
}

/**
 * Same columns and foreign key as the version-2 table, except that originalId is nullable TEXT.
 */
fun createAccountInformationTextOriginalIdTable(database: SupportSQLiteDatabase) {
    database.execSQL("""CREATE TABLE IF NOT EXISTS AccountInformation
(
    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    accountId INTEGER NOT NULL,
    originalId TEXT,
    mailAddress TEXT NOT NULL,
    mailAddressName TEXT,
    type TEXT NOT NULL,
    fromAllowed INTEGER NOT NULL,
    colorIndicator TEXT,
    replyTo TEXT,
    FOREIGN KEY(accountId)
    REFERENCES Account(_id)
    ON UPDATE NO ACTION
    ON DELETE CASCADE
)""")
}

fun createEvacuationAccountInfoTable(database: SupportSQLiteDatabase) {
    // Mirrors the version-3 AccountInformation layout, so values copied in get their final types
    // before they are copied back.
    database.execSQL("""CREATE TABLE IF NOT EXISTS EvacuationAccountInfo
(
    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    accountId INTEGER NOT NULL,
    originalId TEXT,
    mailAddress TEXT NOT NULL,
    mailAddressName TEXT,
    type TEXT NOT NULL,
    fromAllowed INTEGER NOT NULL,
    colorIndicator TEXT,
    replyTo TEXT,
    FOREIGN KEY(accountId)
    REFERENCES Account(_id)
    ON UPDATE NO ACTION
    ON DELETE CASCADE
)""")
}

fun createInboxServicesTable(database: SupportSQLiteDatabase) {
    // The key includes folderId, so the same uid and name can hold one value per folder. All five
    // columns are NOT NULL.
    database.execSQL("""CREATE TABLE IF NOT EXISTS InboxServices
(
    accountId INTEGER NOT NULL,
    folderId TEXT NOT NULL,
    uid TEXT NOT NULL,
    name TEXT NOT NULL,
    value TEXT NOT NULL,
    PRIMARY KEY(accountId, folderId, uid, name)
)""")
}

fun createEvacuationTable(database: SupportSQLiteDatabase) {
    // folderId is nullable and left out of the key, so rows can be stored before their folder is
    // known; the key allows only one row for each accountId, uid and name.
    database.execSQL("""CREATE TABLE IF NOT EXISTS EvacuationTable
(
    accountId INTEGER NOT NULL,
    folderId TEXT,
    uid TEXT NOT NULL,
    name TEXT NOT NULL,
    value TEXT NOT NULL,
    PRIMARY KEY(accountId, uid, name)
)""")
}

fun createAccountDatabaseView(database: SupportSQLiteDatabase) {
    // The LEFT JOIN keeps accounts that have no AccountInformation row, with NULL in the
    // information columns; an account with several information rows appears once per row.
    database.execSQL("""CREATE VIEW `AccountDatabaseView` AS SELECT
                Account._id,
                Account.name,
                information.originalId,
                information.mailAddress,
                information.mailAddressName,
                information.colorIndicator,
                information.replyTo,
                information.fromAllowed,
                information.type
            FROM Account
            LEFT JOIN AccountInformation as information
            ON Account._id = information.accountId""")
}

fun createMessageDetailDatabaseView(database: SupportSQLiteDatabase) {
    // Each service value comes from a correlated subquery on uid, folderId, accountId and a fixed
    // name, and is NULL when no row matches. The InboxServices key allows at most one match, and
    // LIMIT 1 guarantees a single scalar.
    database.execSQL("""CREATE VIEW `MessageDetailDatabaseView` AS SELECT *,
                (
                    SELECT value
                    FROM InboxServices service
                    WHERE service.uid=info.uid
                    AND service.folderId=info.folderId
                    AND service.accountId=info.accountId
                    AND service.name='Organization'
                    LIMIT 1
                ) organization,
                (
                    SELECT value
                    FROM InboxServices service
                    WHERE service.uid=info.uid
                    AND service.folderId=info.folderId
                    AND service.accountId=info.accountId
                    AND service.name='surl'
                    LIMIT 1
                ) organizationUrl,
                (
                    SELECT value
                    FROM InboxServices service
                    WHERE service.uid=info.uid
                    AND service.folderId=info.folderId
                    AND service.accountId=info.accountId
                    AND service.name='Company'
                    LIMIT 1
                ) company,
                (
                    SELECT value
                    FROM InboxServices service
                    WHERE service.uid=info.uid
                    AND service.folderId=info.folderId
                    AND service.accountId=info.accountId
                    AND service.name='comp_siu'
                    LIMIT 1
                ) companyIconUrl,
                (
                    SELECT value
                    FROM InboxServices service
                    WHERE service.uid=info.uid
                    AND service.folderId=info.folderId
                    AND service.accountId=info.accountId
                    AND service.name='siu'
                    LIMIT 1
                ) iconUrl
        FROM MessageInfo info
        LEFT JOIN MessageSubInfo subInfo
        ON (
            info.uid = subInfo.uid
            AND info.accountId=subInfo.accountId
        )
        LEFT JOIN MessageFlagInfo flagInfo
        ON (
            info.accountId = flagInfo.accountId
            AND info.uid = flagInfo.uid
            AND info.folderId = flagInfo.folderId
        )
        LEFT JOIN Reminder reminder
        ON (
            info.uid=reminder.uid
            AND info.accountId=reminder.accountId
        )""")
}

fun createMessageListDatabaseView(database: SupportSQLiteDatabase) {
    // Rows come from MessageList, and the LEFT JOINs keep list entries that have no matching
    // detail rows. The final filter drops a row when deleted is NULL, because NULL != 1 is not
    // true, and keeps only rows whose parentUid is NULL.
    database.execSQL("""CREATE VIEW `MessageListDatabaseView` AS SELECT
            list.accountId,
            list.folderId,
            list.uid,
            list.sort,
            info.parentUid,
            info.mid,
            info.subject,
            info.receivedDate,
            info.sentDate,
            info.inReplyTo,
            info.messageId,
            info.reference,
            flagInfo.isReplied,
            flagInfo.isFlagged,
            flagInfo.isRead,
            flagInfo.isForwarded,
            flagInfo.hasAttachment,
            flagInfo.isPhishing,
            flagInfo.isNotPhishing,
            subInfo.xApparentlyTo,
            subInfo.dKimName,
            subInfo.domainKey,
            subInfo.domainKeyName,
            subInfo.dAuthStat,
            subInfo.externalPopServer,
            subInfo.toEmail,
            subInfo.csid,
            subInfo.imageBlock,
            subInfo.spfStatus,
            subInfo.spfIp,
            subInfo.spfEnvelopeFromDomain,
            subInfo.dmarcStatus,
            subInfo.dkimStatus,
            subInfo.dkimDomains,
            reminder.reminderDate,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='Organization'
                LIMIT 1
            ) organization,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='surl'
                LIMIT 1
            ) organizationUrl,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='Company'
                LIMIT 1
            ) company,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='comp_siu'
                LIMIT 1
            ) companyIconUrl,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='siu'
                LIMIT 1
            ) iconUrl
        FROM MessageList list
        LEFT JOIN MessageInfo info
        ON (
            list.uid=info.uid
            AND list.accountId=info.accountId
            AND list.folderId=info.folderId
        )
        LEFT JOIN MessageSubInfo subInfo
        ON (
            info.uid=subInfo.uid
            AND info.accountId=subInfo.accountId
        )
        LEFT JOIN MessageFlagInfo flagInfo
        ON (
            info.uid=flagInfo.uid
            AND info.accountId=flagInfo.accountId
            AND info.folderId=flagInfo.folderId
        )
        LEFT JOIN Reminder reminder
        ON (
            info.uid=reminder.uid
            AND info.accountId=reminder.accountId
        )
        WHERE deleted != 1 AND parentUid IS NULL""")
}

fun createSearchListDatabaseView(database: SupportSQLiteDatabase) {
    // Same columns, service subqueries and filter as MessageListDatabaseView, but the rows come
    // from SearchList.
    database.execSQL("""CREATE VIEW `SearchListDatabaseView` AS SELECT
            list.accountId,
            list.folderId,
            list.uid,
            list.sort,
            info.parentUid,
            info.mid,
            info.subject,
            info.receivedDate,
            info.sentDate,
            info.inReplyTo,
            info.messageId,
            info.reference,
            flagInfo.isReplied,
            flagInfo.isFlagged,
            flagInfo.isRead,
            flagInfo.isForwarded,
            flagInfo.hasAttachment,
            flagInfo.isPhishing,
            flagInfo.isNotPhishing,
            subInfo.xApparentlyTo,
            subInfo.dKimName,
            subInfo.domainKey,
            subInfo.domainKeyName,
            subInfo.dAuthStat,
            subInfo.externalPopServer,
            subInfo.toEmail,
            subInfo.csid,
            subInfo.imageBlock,
            subInfo.spfStatus,
            subInfo.spfIp,
            subInfo.spfEnvelopeFromDomain,
            subInfo.dmarcStatus,
            subInfo.dkimStatus,
            subInfo.dkimDomains,
            reminder.reminderDate,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='Organization'
                LIMIT 1
            ) organization,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='surl'
                LIMIT 1
            ) organizationUrl,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='Company'
                LIMIT 1
            ) company,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='comp_siu'
                LIMIT 1
            ) companyIconUrl,
            (
                SELECT value
                FROM InboxServices service
                WHERE service.uid=info.uid
                AND service.folderId=info.folderId
                AND service.accountId=info.accountId
                AND service.name='siu'
                LIMIT 1
            ) iconUrl
        FROM SearchList list
        LEFT JOIN MessageInfo info
        ON (
            list.uid=info.uid
            AND list.accountId=info.accountId
            AND list.folderId=info.folderId
        )
        LEFT JOIN MessageSubInfo subInfo
        ON (
            info.uid=subInfo.uid
            AND info.accountId=subInfo.accountId
        )
        LEFT JOIN MessageFlagInfo flagInfo
        ON (
            info.uid=flagInfo.uid
            AND info.accountId=flagInfo.accountId
            AND info.folderId=flagInfo.folderId
        )
        LEFT JOIN Reminder reminder
        ON (
            info.uid=reminder.uid
            AND info.accountId=reminder.accountId
        )
        WHERE deleted != 1 AND parentUid IS NULL""")
}

fun deleteOrphanedEvacuationRows(database: SupportSQLiteDatabase) {
    // Uses IS NULL because a comparison with = NULL never matches any row.
    database.execSQL("""DELETE FROM EvacuationTable WHERE folderId is NULL""")
}

fun dropAccountDatabaseView(database: SupportSQLiteDatabase) {
    // The IF EXISTS drops do nothing when the object is missing, so the finally and catch blocks
    // can call them however far the try block got.
    database.execSQL("""DROP VIEW IF EXISTS AccountDatabaseView""")
}

fun dropMessageDetailDatabaseView(database: SupportSQLiteDatabase) {
    database.execSQL("DROP VIEW IF EXISTS MessageDetailDatabaseView")
}

fun dropMessageListDatabaseView(database: SupportSQLiteDatabase) {
    database.execSQL("DROP VIEW IF EXISTS MessageListDatabaseView")
}

fun dropSearchListDatabaseView(database: SupportSQLiteDatabase) {
    database.execSQL("DROP VIEW IF EXISTS SearchListDatabaseView")
}

fun dropAccountInformationTable(database: SupportSQLiteDatabase) {
    database.execSQL("""DROP TABLE IF EXISTS AccountInformation""")
}

fun dropEvacuationAccountInfoTable(database: SupportSQLiteDatabase) {
    database.execSQL("""DROP TABLE IF EXISTS EvacuationAccountInfo""")
}

fun dropEvacuationTable(database: SupportSQLiteDatabase) {
    database.execSQL("""DROP TABLE IF EXISTS EvacuationTable""")
}

fun dropInboxServicesTable(database: SupportSQLiteDatabase) {
    database.execSQL("""DROP TABLE IF EXISTS InboxServices""")
}

fun copyAccountInformationToEvacuation(database: SupportSQLiteDatabase) {
    // INSERT ... SELECT maps columns by position, not by name, so both column lists must stay in
    // the same order.
    database.execSQL("""INSERT INTO EvacuationAccountInfo
(
    _id,
    accountId,
    originalId,
    mailAddress,
    mailAddressName,
    type,
    fromAllowed,
    colorIndicator,
    replyTo
)
SELECT
    _id,
    accountId,
    originalId,
    mailAddress,
    mailAddressName,
    type,
    fromAllowed,
    colorIndicator,
    replyTo
FROM AccountInformation""")
}

fun restoreAccountInformationFromEvacuation(database: SupportSQLiteDatabase) {
    // Copying _id explicitly keeps the ids that other data may use to refer to these rows.
    database.execSQL("""INSERT INTO AccountInformation
(
    _id,
    accountId,
    originalId,
    mailAddress,
    mailAddressName,
    type,
    fromAllowed,
    colorIndicator,
    replyTo
)
SELECT
    _id,
    accountId,
    originalId,
    mailAddress,
    mailAddressName,
    type,
    fromAllowed,
    colorIndicator,
    replyTo
FROM EvacuationAccountInfo""")
}

fun restoreInboxServicesFromEvacuation(database: SupportSQLiteDatabase) {
    // Runs after the rows without a folder have been deleted, so NOT NULL holds. EvacuationTable's
    // key columns are a subset of the new key, so no row can collide with another.
    database.execSQL("""INSERT INTO InboxServices(accountId, folderId, uid, name, value)
SELECT accountId, folderId, uid, name, value FROM EvacuationTable""")
}
