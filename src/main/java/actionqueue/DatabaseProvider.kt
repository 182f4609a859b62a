/*
 * Looks up the AppDatabase through the AppDatabaseProvider entry point of the given context on
 * every call.
 */
package actionqueue

import android.content.Context
import app.database2.AppDatabaseProvider
import app.entrypoint.EntryPoints
import jp.co.weltalin.android.infrastructure.database.AppDatabase

object DatabaseProvider {
    fun getDatabase(context: Context): AppDatabase {
        return EntryPoints.get(context, AppDatabaseProvider::class.java).database
    }
}
