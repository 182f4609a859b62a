/*
 * Base type for one database migration; subclasses implement migrate.
 */
package app.migration

import androidx.sqlite.db.SupportSQLiteDatabase

abstract class MigrationStep(@JvmField val startVersion: Int, @JvmField val endVersion: Int) {

    abstract fun migrate(database: SupportSQLiteDatabase)
}
