/*
 * Wraps a callback-based native ad request in a suspend function. fetchAds picks an ad unit ID
 * from a CodeTable list chosen by the isYMobile flag and the requested count. It then configures a
 * NativeAdRequest and attaches an AdsCallback that holds the coroutine's continuation. The request
 * resumes the caller later, through the callback, with either the collected ads or an
 * AdCountException.
 */
package ads2

import ad.model.ErrorInfo
import ad.model.NativeAdData
import ads.CodeTable
import ads.banner.AdLoadCallback
import ads.banner.NativeAdRequest
import android.content.Context
import app.mail.util.AppUtils
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 広告取得機能
 *
 * 広告取得をコルーチンAPIをベースとして呼び出せるようにラップした実装。
 */
class AdLoader(private val context: Context) {

    /**
     * 広告を取得
     *
     * @param accessToken アクセストークン
     * @param count 取得要求件数
     * @param bucketId バケットID
     * @param isYMobile true なら secondPairs の広告ユニットを使う
     * @return 広告取得結果
     * @exception AdCountException 指定された件数が対応管理外の場合
     */
    suspend fun fetchAds(
            accessToken: String,
            count: Int,
            bucketId: String?,
            isYMobile: Boolean
    ): List<NativeAdData> {
        // The caller stays suspended until a resume call is made. An unsupported count resumes
        // right away with an exception; in every other case the callback does the resuming.
        return suspendCancellableCoroutine { continuation ->
            val adUnitId = calcAdUnitId(count = count, isYMobile = isYMobile)
            if (adUnitId == null) {
                continuation.resumeWithException(
                        exception = AdCountException(message = "invalid ad count")
                )
            } else {
                val adRequest = NativeAdRequest(context, adUnitId)
                adRequest.requestSource = accessToken
                adRequest.isE2eEnabled = AppUtils.isFeatureDisabled()
                if (bucketId != null) {
                    adRequest.addParameter("type", bucketId)
                }
                // The listener is attached before loadAd, so that a result delivered during or
                // after loading always reaches this continuation.
                adRequest.listener = AdsCallback(adRequest, continuation)
                adRequest.loadAd()
            }
        }
    }

    /**
     * 取得広告件数から広告ユニットIDを算出
     *
     * @param count 取得要求広告件数
     * @param isYMobile true なら secondPairs から選ぶ
     * @return 広告ユニットID（対応件数外の場合はnull）
     */
    private fun calcAdUnitId(count: Int, isYMobile: Boolean): String? {
        val first = if (isYMobile) CodeTable.getSecondPairs() else CodeTable.getFirstPairs()
        // Takes the first pair whose threshold is at or below count, so the order of the table
        // decides the match. For example, with pairs (5,"a"),(3,"b") a count of 4 picks "b". If no
        // pair matches, the result is null and fetchAds fails.
        val key = first.firstOrNull { it.first <= count }
        return key?.second
    }

    /**
     * 広告取得コールバック
     */
    private class AdsCallback(
            private val adRequest: NativeAdRequest,
            private val continuation: CancellableContinuation<List<NativeAdData>>
    ) : AdLoadCallback {
        /**
         * 広告取得失敗の通知
         *
         * @param error エラー情報
         */
        override fun onFailed(error: ErrorInfo) {
            // An error without a message still fails the call, with a generic message.
            continuation.resumeWithException(
                    exception = AdCountException(
                            (error.message ?: "unknown error")
                    )
            )
        }

        /**
         * 広告取得成功の通知
         */
        override fun onSucceeded() {
            // Drains every ad the request holds and skips null entries. A success that yields no
            // ads resumes with an empty list.
            val list = mutableListOf<NativeAdData>()
            while (adRequest.hasNextAd()) {
                val nativeAd = adRequest.nextNativeAd()
                if (nativeAd != null) {
                    list.add(nativeAd)
                }
            }
            continuation.resumeWith(Result.success(list))
        }
    }
}
