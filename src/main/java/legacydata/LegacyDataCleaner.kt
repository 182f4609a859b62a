package legacydata

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import jp.co.weltalin.android.ymail.workmanager.RegenerateDatabaseWorker

/**
 * データベースIdの更新後、新しいデータベースを整える。
 *
 * The database was made anew under a new id, so the accounts are saved into it again by
 * [RegenerateDatabaseWorker]. [noIdOnEntry] tells that no id existed before (the worker logs
 * that case as "regenerate_null_pass").
 */
object LegacyDataCleaner {
    fun cleanUp(context: Context, noIdOnEntry: Boolean) {
        val request = OneTimeWorkRequest.Builder(RegenerateDatabaseWorker::class.java)
            .setInputData(workDataOf("send_log" to noIdOnEntry))
            .build()
        // KEEP, so a second build of the database in the same rotation does not queue it twice.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("regenerateDatabase", ExistingWorkPolicy.KEEP, request)
    }
}
