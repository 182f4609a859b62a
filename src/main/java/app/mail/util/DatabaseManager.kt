/*
 * Keeps a random identifier for the app database, stored encrypted in the account config's
 * encrypted-password slot and cached in memory under a lock. getCachedId falls back to loadId,
 * which decrypts the stored value or calls createId to make, encrypt and store a new UUID.
 * prepareId and clearStoredData refresh the cipher store and reset the cache, so the next read
 * creates a fresh identifier. regenerate sets the regeneration flag that prepareId checks, and
 * resetMigration clears it.
 */
package app.mail.util

import android.content.Context
import android.content.Intent
import app.database.tables.AccountTable
import app.database.tables.ActionQueueTable
import app.database.tables.AddressTable
import app.database.tables.CollaborationConfigTable
import app.database.tables.CollaborationInfoTable
import app.database.tables.ContactTable
import app.database.tables.ExtAccountTable
import app.database.tables.FolderInfoTable
import app.database.tables.ImageTable
import app.database.tables.InboxServicesTable
import app.database.tables.MailBoxTable
import app.database.tables.MessageInfoTable
import app.database.tables.MessageListTable
import app.database.tables.NotificationTable
import app.database.tables.PartTable
import app.database.tables.ReminderTable
import app.database.tables.SearchHistoryTable
import app.database.tables.SearchListTable
import app.database.tables.SignatureTable
import app.mail.AccountConfigHolder
import app.database2.AppDatabaseProvider
import app.sync.ContentProviderHelper
import dagger.hilt.android.EntryPointAccessors
import database.schema.AssortmentFolderTable
import database.schema.AssortmentMessageTable
import db.wrapper.DatabaseGateway
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import java.util.UUID

object DatabaseManager {
    /**
     * Guards cachedId and the stored encrypted value so that resets and lazy loads do not
     * interleave.
     */
    private val lock: Any = Any()
    private var cachedId: String? = null

    private fun isStored(context: Context): Boolean =
        CipherUtil.decrypt(context, AccountConfigHolder.instance.config.getEncryptedPassword()) != null

    /**
     * With a context, the stored encrypted value and the inline image cache are cleared too, so
     * the next getCachedId reaches createId; with null only the in-memory copy is dropped.
     */
    private fun resetCache(context: Context?) = synchronized(lock) {
        cachedId = null

        if (context != null) {
            AccountConfigHolder.instance.config.setEncryptedPassword(null)
            InlineImageCache.clearCache(context)
        }
    }

    /**
     * Returns null without storing anything if encryption fails; on success the image cache is
     * cleared as well.
     */
    private fun createId(context: Context): String? {
        val id = UUID.randomUUID().toString()
        val value = CipherUtil.encrypt(context, id) ?: return null
        AccountConfigHolder.instance.config.setEncryptedPassword(value)
        InlineImageCache.clearCache(context)
        return id
    }

    @JvmStatic
    fun deleteDatabase(context: Context) {
        context.deleteDatabase("ymail_new.db")
        ContentProviderHelper.getYMailProvider(context)?.deleteDatabase()
    }

    @JvmStatic
    fun prepareId(context: Context): String? {
        // The database is deleted on every call, even when the existing identifier is then kept.
        deleteDatabase(context)

        // The current identifier is kept only when no regeneration was requested and the stored
        // value still decrypts; otherwise the cipher store is refreshed and a new identifier is
        // created.
        if (!AccountConfigHolder.instance.config.isRegenerateDatabase() && isStored(context)) {
            return getCachedId(context)
        }

        CipherUtil.refreshCipherStore(context)
        resetCache(context)
        return getCachedId(context)
    }

    @JvmStatic
    fun databaseExists(context: Context): Boolean =
        context.getDatabasePath("ymail.db")?.exists() == true

    @JvmStatic
    fun buildDatabase(context: Context): AppDatabase {
        return EntryPointAccessors.fromApplication(context, AppDatabaseProvider::class.java).database
    }

    @JvmStatic
    fun createDataSource(context: Context?, provider: YMailContentProvider): DatabaseGateway {
        val databaseWorker = provider.databaseHelper
        return databaseWorker.openDatabase(context)
    }

    @JvmStatic
    fun getCachedId(context: Context): String? = synchronized(lock) {
        // An empty cached string counts as absent, and a null from loadId leaves the cache empty
        // so the next call tries again.
        if (cachedId.isNullOrEmpty()) {
            cachedId = loadId(context)
        }

        cachedId
    }

    /**
     * Builds a new array of 21 table definitions on each call.
     */
    @JvmStatic
    fun getMigrations(): Array<DatabaseInfo> = arrayOf(
        ActionQueueTable(),
        AddressTable(),
        ContactTable(),
        ExtAccountTable(),
        FolderInfoTable(),
        InboxServicesTable(),
        MailBoxTable(),
        MessageInfoTable(),
        MessageListTable(),
        PartTable(),
        SearchListTable(),
        SearchHistoryTable(),
        SignatureTable(),
        AccountTable(),
        NotificationTable(),
        ImageTable(),
        CollaborationConfigTable(),
        CollaborationInfoTable(),
        AssortmentFolderTable(),
        AssortmentMessageTable(),
        ReminderTable()
    )

    /**
     * Clears the regeneration flag, zeroes each account's user-data date (skipped when the prefs
     * list is null), resets contact sync per yid and then for all, and finally calls
     * setAllAccountsFlag.
     */
    fun resetMigration(context: Context) {
        AccountConfigHolder.instance.config.setRegenerateDatabase(false)

        AccountPrefsHelper.listAccountPrefs(context)?.forEach { prefs ->
            prefs.setGetUserDataDate(0)
        }

        CybeVioHelper.from(context).yidList.forEach { yid ->
            ContactsLoader.resetAccountSync(yid)
        }
        ContactsLoader.resetAllSync()
        AccountPrefsHelper.setAllAccountsFlag(context)
    }

    private fun loadId(context: Context): String? {
        val encryptedId = AccountConfigHolder.instance.config.getEncryptedPassword()

        if (encryptedId.isNullOrEmpty()) {
            return createId(context)
        }

        // Decryption is tried up to three times before giving up
        val id = (1 until 4).firstNotNullOfOrNull { CipherUtil.decrypt(context, encryptedId) }
        // Null when all three attempts fail; unlike the empty case above, nothing new is created
        // then.
        return id
    }

    /**
     * The broadcast is sent first and the flag is set afterwards, so the next prepareId creates a
     * new identifier.
     */
    @JvmStatic
    fun regenerate(context: Context) = context.sendBroadcast(Intent("jp.co.weltalin.android.ymail.action.APP_DATABASE_REGENERATE")).also  {
        AccountConfigHolder.instance.config.setRegenerateDatabase(true)
    }

    /**
     * Same reset as prepareId's regeneration path, without deleting the database or creating the
     * identifier right away.
     */
    fun clearStoredData(context: Context) {
        CipherUtil.refreshCipherStore(context)
        resetCache(context)
    }
}
