package actionqueue

import android.content.Context
import app.database2.AppDatabaseProvider
import app.entrypoint.b_2
import jp.co.weltalin.android.infrastructure.database.AppDatabase

object DatabaseProvider {
    fun getDatabase(context: Context): AppDatabase {
        // Resolved on every call; this object holds no database reference itself.
        return b_2.a(context, AppDatabaseProvider::class.java).getDatabase()
    }
}
