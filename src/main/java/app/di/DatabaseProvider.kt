/*
 * Opens the app's encrypted Room database, with a cached id as the SQLCipher key. If regeneration
 * is flagged or no id is cached, it wipes the old database and stored data, reads a new id back,
 * resets migrations and sets the flag; otherwise it reuses the cached id. While the flag is set
 * after the build, legacy data is cleaned up.
 */
package app.di

import android.content.Context
import androidx.room.Room
import app.mail.AccountConfigHolder
import app.mail.util.CrashReporter
import app.mail.util.DatabaseManager
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import legacydata.LegacyDataCleaner
import de.migration1To2
import de.migration2To3
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SupportFactory

/**
 * [AppDatabase]インスタンスの生成を受け持つクラス。
 */
class DatabaseProvider {

    /**
     * データベースを生成して返す。
     *
     * @param context [Context]。
     * @return [AppDatabase]
     */
    fun createAppDatabase(context: Context): AppDatabase {
        val cachedId = DatabaseManager.getCachedId(context)

        // With no cached id this branch runs even when the flag is clear, and it then sets the
        // flag, which the cleanup check below reads.
        val databaseId: String = if (
            AccountConfigHolder.config.isRegenerateDatabase() || cachedId == null
        ) {
            DatabaseManager.deleteDatabase(context)
            // 保存済みのデータも明示的に削除する
            DatabaseManager.clearStoredData(context)
            // The id is read again after the wipe. If none comes back, creation fails before any
            // database is opened.
            val newId = DatabaseManager.getCachedId(context)
                ?: throw IllegalStateException("Database password is null.")
            DatabaseManager.resetMigration(context)
            AccountConfigHolder.config.setRegenerateDatabase(true)
            newId
        } else {
            cachedId
        }

        // The UTF-8 bytes of the id become the passphrase, and the hook does nothing after keying.
        val factory: SupportFactory = SupportFactory(
            databaseId.toByteArray(),
            object : SQLiteDatabaseHook {

                override fun preKey(database: SQLiteDatabase?) {
                    // SQLCipherのcipher_memory_securityをOFFにする
                    database?.rawExecSQL("PRAGMA cipher_memory_security = OFF;")
                }

                override fun postKey(database: SQLiteDatabase?) = Unit
            },
        )

        val database = try {
            Room.databaseBuilder(
                context, AppDatabase::class.java,
                "ymail_new.db"
            )
                .addMigrations(migration1To2, migration2To3)
                .openHelperFactory(factory)
                .build()
        } catch (e: Exception) {
            // Build failures are recorded for crash reporting and then rethrown, so the caller
            // still sees them.
            CrashReporter.recordException(e)
            throw e
        }

        // データベースIdの更新が保留中の場合は旧データを整理する
        if (AccountConfigHolder.config.isRegenerateDatabase()) {
            // The argument tells the cleaner whether no id was cached when this call began.
            LegacyDataCleaner.cleanUp(context, cachedId == null)
        }

        return database
    }
}
