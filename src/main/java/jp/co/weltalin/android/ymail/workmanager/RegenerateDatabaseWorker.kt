/*
 * Background worker that saves every known account again and passes a flag marking the currently
 * selected one. When the send_log input is true, it first sends a database event log with the
 * selected yid. It returns success once every save flow has been collected.
 */
package jp.co.weltalin.android.ymail.workmanager

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.account.AccountUseCase
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

@HiltWorker
class RegenerateDatabaseWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val accountUseCase: AccountUseCase
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // A missing flag reads as false, so no log is sent by default.
        val isSendLog = inputData.getBoolean("send_log", false)
        if (isSendLog) {
            val selectedYid = accountUseCase.currentAccountYid.toString()
            val tracker = Tracker.getInstance(YMailApplication.getInstance())
            tracker.sendEventLog(Screen.Database, "regenerate_database", "regenerate_null_pass", selectedYid, null, false)
        }
        val accountNames = accountUseCase.accountNames
        // An account is flagged as selected when its name equals this yid.
        val selectedYid = accountUseCase.currentAccountYid
        // On the IO dispatcher, collect() runs each save flow to completion before starting the
        // next, so accounts are saved one at a time in list order.
        withContext(Dispatchers.IO) {
            accountNames.forEach { accountName ->
                accountUseCase.saveYahooAccount(accountName, accountName == selectedYid).collect()
            }
        }
        return Result.success()
    }
}
