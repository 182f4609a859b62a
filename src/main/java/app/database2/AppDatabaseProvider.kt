/*
 * Gives callers access to an AppDatabase through one read-only property.
 */
package app.database2

import jp.co.weltalin.android.infrastructure.database.AppDatabase

interface AppDatabaseProvider {
    val database: AppDatabase
}
