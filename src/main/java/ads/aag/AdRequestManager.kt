/*
 * Accepts ad requests from any thread, moves to the main thread, then runs AdFetcher.fetchAd on a
 * background executor. For each ad unit it keeps the last submitted Future in a map, guarded by
 * synchronizing on that map. A new request for the same unit cancels the previous one with
 * interruption. When the executor is inactive or rejects the task, a plain thread runs the fetch,
 * and that request cannot be cancelled later.
 */
package ads.aag

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import yjad.util.TaskExecutor
import yjad.util.UserAgent

internal object AdRequestManager {
    private var pendingFutures: MutableMap<String, Future<*>?>? = HashMap()
    fun submitRequest(adRequestData: AdRequestData) {
        UserAgent.initialize(adRequestData.context)
        val runnable = Runnable {
            executeFetch(adRequestData)
        }
        // Without an active executor, the request skips the pending-map bookkeeping entirely.
        if (!TaskExecutor.isActive()) {
            Thread(runnable).start()
            return
        }
        synchronized(pendingFutures!!) {
            // 前回のリクエストが終了していなかった場合、前回分のリクエストをキャンセルする
            cancelPending(adRequestData.adUnitId)
            try {
                pendingFutures!![adRequestData.adUnitId] =
                    TaskExecutor.submit(runnable)
            } catch (re: RejectedExecutionException) {
                // cancelPending has already removed the entry for this unit, so a rejected request
                // leaves no Future tracked.
                Thread(runnable).start()
            }
        }
    }

    fun executeFetch(adRequestData: AdRequestData) {
        AdFetcher.fetchAd(
            AdRequestData(
                adRequestData.context,
                adRequestData.adUnitId,
                adRequestData.accessToken,
                adRequestData.sdkVersionName,
                adRequestData.bucketId, adRequestData.customParameter,
                adRequestData.themeType,
                adRequestData.ifaFromService,
                adRequestData.optoutFromService,
                adRequestData.targetEndPoint,
                adRequestData.isDebug,
                adRequestData.listener
            )
        )
    }


    fun requestAd(adRequestData: AdRequestData) {
        // リクエストはメインスレッドで受け付ける
        runOnMainThread(adRequestData.context, Runnable {
            submitRequest(adRequestData)
        })
    }


    fun runOnMainThread(context: Context, runnable: Runnable) {
        // Compares against the context's main-looper thread. On any other thread the runnable is
        // posted and runs later, so submitRequest never runs synchronously there.
        if (Thread.currentThread()
                .equals(context.mainLooper.thread)
        ) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    private fun cancelPending(adUnitId: String) {
        if (pendingFutures == null) {
            pendingFutures = HashMap()
            return
        }
        val future = pendingFutures!![adUnitId] ?: return

        pendingFutures!!.remove(adUnitId)
        // リクエスト済みで未終了・未キャンセル状態であればキャンセルする
        if (!future.isDone && !future.isCancelled) {
            // 実行中でもキャンセル
            future.cancel(true)
        }
    }
}
