/*
 * Builds a Room database by hand for DAO tests. StoreTestDatabase gives access to DAO
 * implementations and a raw SQL helper, while StoreTestDatabase_Impl supplies the open helper,
 * table creation and invalidation tracker that a Room database class needs. When the builder opens
 * the database, createAllTables runs TABLES and onOpen sets up the invalidation tracker before any
 * DAO query. TABLES and TABLE_NAMES must list the same tables, because drops, clears and change
 * tracking use only the names.
 */
package app.mail.store

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * In-memory database for the store DAO tests: the tables below are the ones the app database
 * creates (copied from its createAllTables), and each DAO implementation is built on it.
 */
abstract class StoreTestDatabase : RoomDatabase() {
    /**
     * Each read of these properties builds a new DAO object over this database, so tests keep one
     * in a local variable.
     */
    val accountAssociationDao: AccountAssociationDao get() = AccountAssociationDaoImpl(this)
    val accountInformationDao: AccountInformationDao get() = AccountInformationDaoImpl(this)
    val assortmentMessageDao: AssortmentMessageDao get() = AssortmentMessageDaoImpl(this)
    val collaborationInfoDao: CollaborationInfoDao get() = CollaborationInfoDaoImpl(this)
    val actionQueueDao: ActionQueueDao get() = ActionQueueDaoImpl(this)
    val iconImageDao: IconImageDao get() = IconImageDao2(this)
    val messageListDao: MessageListDao get() = MessageListDao_Impl(this)

    /**
     * The vararg array fills the "?" placeholders in order; execSQL returns nothing, so this is
     * only for writes.
     */
    fun execute(sql: String, vararg args: Any?) = openHelper.writableDatabase.execSQL(sql, args)

    companion object {
        // Account comes first, ahead of the tables whose foreign keys refer to it.
        val TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS `Account` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mailAddress` TEXT NOT NULL, `authenticationId` TEXT NOT NULL, `name` TEXT NOT NULL, `accountType` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `selected` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `AccountAssociation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentAccountId` INTEGER NOT NULL, `childAccountId` INTEGER NOT NULL, FOREIGN KEY(`parentAccountId`) REFERENCES `Account`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`childAccountId`) REFERENCES `Account`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE TABLE IF NOT EXISTS `AccountInformation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL, `originalId` TEXT, `mailAddress` TEXT NOT NULL, `mailAddressName` TEXT, `type` TEXT NOT NULL, `fromAllowed` INTEGER NOT NULL, `colorIndicator` TEXT, `replyTo` TEXT, FOREIGN KEY(`accountId`) REFERENCES `Account`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE TABLE IF NOT EXISTS `AssortmentMessage` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`accountId`, `uid`, `category`))",
            "CREATE TABLE IF NOT EXISTS `CollaborationInfo` (`accountId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `analysisStatus` INTEGER NOT NULL, `type` INTEGER NOT NULL, `collaborationId` TEXT NOT NULL, `registrationStatus` INTEGER NOT NULL, `startDate` TEXT, `startTime` TEXT, `url` TEXT, `icon` TEXT, PRIMARY KEY(`uid`, `collaborationId`))",
            "CREATE TABLE IF NOT EXISTS `ActionQueue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` TEXT NOT NULL, `actionType` INTEGER NOT NULL, `executeStatus` INTEGER NOT NULL, `destinationFolderId` TEXT, `retryCount` INTEGER, `mid` TEXT, `beforeCategory` TEXT, `afterCategory` TEXT, `stateBeforeOperation` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `IconImage` (`url` TEXT NOT NULL, `imageData` BLOB, PRIMARY KEY(`url`))",
            "CREATE TABLE IF NOT EXISTS `MessageList` (`accountId` INTEGER NOT NULL, `folderId` TEXT NOT NULL, `uid` TEXT NOT NULL, `sort` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `folderId`, `uid`))",
        )
        // Only tables named here are dropped, cleared and tracked. A Flow query on a table left
        // out would not emit again after a write.
        val TABLE_NAMES = arrayOf("Account", "AccountAssociation", "AccountInformation", "AssortmentMessage", "CollaborationInfo", "ActionQueue", "IconImage", "MessageList")
    }
}

/** Found by Room's builder under this name, as for a generated database. */
class StoreTestDatabase_Impl : StoreTestDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Schema version 1.
        val delegate = object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) = TABLES.forEach(db::execSQL)
            // Drops tables by name, in the order of TABLE_NAMES.
            override fun dropAllTables(db: SupportSQLiteDatabase) = TABLE_NAMES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            // Nothing extra is needed after creation; the tables come from createAllTables.
            override fun onCreate(db: SupportSQLiteDatabase) = Unit
            // Without this step the database field and the invalidation tracker stay unset, and
            // Flow-returning DAO queries would not observe writes.
            override fun onOpen(db: SupportSQLiteDatabase) = openDatabase(db)
        }
        // The same string serves as identity hash and legacy hash, so RoomOpenHelper's check of
        // the stored identity matches on every open.
        val callback = RoomOpenHelper(config, delegate, "store-test", "store-test")
        // The name comes from the builder's configuration; inMemoryDatabaseBuilder gives no name,
        // so the database lives only in memory.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    private fun openDatabase(db: SupportSQLiteDatabase) {
        mDatabase = db
        // This must run after mDatabase is set, since the tracker works against that database.
        internalInitInvalidationTracker(db)
    }

    /**
     * No shadow tables and no views, so the tracker watches exactly the tables in TABLE_NAMES.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), *TABLE_NAMES)

    /**
     * Empties every table but keeps the schema.
     */
    override fun clearAllTables() = TABLE_NAMES.forEach { execute("DELETE FROM `$it`") }
}
