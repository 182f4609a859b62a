/*
 * Schedules the install referrer job and applies a theme_id found in the referrer. The worker
 * calls saveCustomTheme with the referrer text, which sets the initial theme only when the current
 * account has no custom theme.
 */
@file:JvmName("InstallReferrerWorkerKt")

package jp.co.weltalin.android.ymail.nativeapp.register.worker

import app.mail.AccountConfigHolder
import android.content.Context
import android.net.Uri
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.mail.migration.GlobalConfig
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import java.util.concurrent.TimeUnit

fun execInstallReferrerWorker(applicationContext: Context) {
    val installReferrerWorker = WorkManager.getInstance(applicationContext)
    // Linear backoff adds 10000 ms per retry, so retries wait roughly 10 s, 20 s, 30 s.
    val request = OneTimeWorkRequest.Builder(InstallReferrerWorker::class.java).setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS).build()
    // KEEP leaves a queued or running job with this name in place.
    installReferrerWorker.beginUniqueWork("installReferrer", ExistingWorkPolicy.KEEP, request).enqueue()
}

internal fun saveCustomTheme(context: Context, referrer: String, globalConfig: GlobalConfig) {
    // A leading "?" lets referrer text such as theme_id=3&a=b parse as a query string.
    val uri = Uri.parse("?".plus(referrer))
    
    if (uri.isHierarchical) {
        val themeId = uri.getQueryParameter("theme_id")
        val currentUser = CybeVioHelper.from(context).currentYid
        val userCustomTheme = AccountConfigHolder.resolveAccountStoreForApp(currentUser).customTheme
        // The referrer's theme applies only while the current account has no custom theme
        if (!userCustomTheme.isNullOrEmpty() || themeId.isNullOrEmpty()) {
            return
        }
        globalConfig.initialThemeId = themeId
    }
}
