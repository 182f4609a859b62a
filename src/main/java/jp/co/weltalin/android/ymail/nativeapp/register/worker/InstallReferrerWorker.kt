/*
 * Reads the Play install referrer once as a background job and stores it. getInstallReferrer turns
 * the callback-based InstallReferrerClient into a suspend call that returns the referrer string or
 * throws one of two exceptions. doWork then writes the referrer to the global config and passes it
 * to saveCustomTheme. A lost connection becomes a retry result, so WorkManager runs the job again,
 * while any other failure ends it.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import app.mail.AccountConfigHolder
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.InstallReferrerApiNotConnectedException
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.InstallReferrerApiPlayServiceException
import kotlin.coroutines.suspendCoroutine

class InstallReferrerWorker(private val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    private val globalConfig = AccountConfigHolder.config

    private suspend fun getInstallReferrer(): String = suspendCoroutine { continuation ->
        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // runCatching turns an exception from reading the referrer into a failed
                        // Result, so resumeWith makes getInstallReferrer throw it and doWork lands
                        // in its generic catch.
                        val referrer = kotlin.runCatching { referrerClient.installReferrer.installReferrer }
                        continuation.resumeWith(referrer)
                        // The connection is ended right after resuming on each branch, releasing
                        // the client.
                        referrerClient.endConnection()
                    }
                    // Connection was lost during setup; the worker retries later
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> {
                        continuation.resumeWith(kotlin.Result.failure(InstallReferrerApiNotConnectedException()))
                        referrerClient.endConnection()
                    }
                    else -> {
                        continuation.resumeWith(kotlin.Result.failure(InstallReferrerApiPlayServiceException()))
                        referrerClient.endConnection()
                    }
                }
            }
            // A disconnect reported after setup also maps to the retryable exception.
            override fun onInstallReferrerServiceDisconnected() {
                continuation.resumeWith(kotlin.Result.failure(InstallReferrerApiNotConnectedException()))
                referrerClient.endConnection()
            }
        })
    }

    override suspend fun doWork(): Result {
        try {
            val referrer = getInstallReferrer()
            // The referrer is saved before the theme step, so an exception in saveCustomTheme
            // still leaves it stored while the job reports failure.
            globalConfig.setInstallReferrer(referrer)
            saveCustomTheme(context, referrer, globalConfig)
            return Result.success()
        } catch (e: InstallReferrerApiNotConnectedException) {
            // The retry waits according to the backoff set in execInstallReferrerWorker.
            return Result.retry()
        } catch (e: InstallReferrerApiPlayServiceException) {
            return Result.failure()
        } catch (e: Exception) {
            return Result.failure()
        }
    }
}
