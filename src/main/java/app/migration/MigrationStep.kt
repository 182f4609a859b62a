package app.migration

import app.database.MigrationDatabase

/**
 * Declares the version range, startVersion to endVersion, that migrate covers.
 */
abstract class MigrationStep(@JvmField val startVersion: Int, @JvmField val endVersion: Int) {

    abstract fun migrate(database: MigrationDatabase)
}
