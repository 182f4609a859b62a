/*
 * Performs one ad lookup on the calling thread: it picks the endpoint, builds the query and
 * headers, sends the HTTP request, parses the body and reports at most one outcome to the
 * listener. Each failing stage calls onError with the HTTP status (0 when no response arrived) and
 * the server's response code (0 unless that check was reached), then returns. Thread.interrupted
 * checks between stages let a cancelled Future stop the work early with no callback.
 */
package ads.aag

import android.text.TextUtils
import java.net.HttpURLConnection
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import yjad.util.Logger

internal object AdFetcher {
    private fun isNotEmpty(text: String?): Boolean = !TextUtils.isEmpty(text)
    fun fetchAd(requestData: AdRequestData) {
        if (Thread.interrupted()) {
            return
        }
        // A non-empty access token selects the elookup endpoint and is also passed to the query
        // builder. For example, token "abc" gives elookup = true.
        val elookup = isNotEmpty(requestData.accessToken)
        val endpoint = EndpointConfig()
            .resolveEndpoint(elookup, requestData.isDebug, requestData.targetEndPoint)
        val query = QueryBuilder().buildQuery(
            requestData.adUnitId, elookup, requestData.bucketId,
            requestData.themeType, requestData.customParameter
        )
        val url = "$endpoint?$query"
        val headers = RequestHeaders().buildHeaders(
            requestData.context, requestData.accessToken,
            requestData.sdkVersionName, requestData.ifaFromService,
            requestData.optoutFromService, requestData.isDebug,
            requestData.targetEndPoint
        )
        // Thread.interrupted also clears the interrupt flag, so each check consumes a cancel(true)
        // from AdRequestManager. Returning here means the listener is never called.
        if (Thread.interrupted()) {
            return
        }
        val httpResponse = HttpClient.execute(
            HttpRequestData(url, headers, requestData.listener)
        )
        if (httpResponse == null) {
            val msg = "Failed to HTTP Request"
            Logger.error(msg)
            requestData.listener?.onError(0, 0, msg)
            return
        }
        val statusCode = httpResponse.statusCode

        // ステータスコードのチェック
        if (statusCode != HttpURLConnection.HTTP_OK) {
            val msg = "HTTP status code is $statusCode"
            Logger.warn(msg)
            requestData.listener?.onError(
                statusCode,
                0, msg
            )
            return
        }
        Logger.debug("[ AAG RESPONSE BODY ]")
        val responseBody = httpResponse.body
        // An empty or whitespace-only body is reported here, before the parser, which would
        // otherwise return null for it.
        if (responseBody == null || responseBody.isBlank()) {
            val msg = "AAG responseBody is null"
            Logger.warn(msg)
            requestData.listener?.onError(
                statusCode, 0, msg
            )
            return
        }
        // runCatching turns a malformed JSON body into a failure result instead of letting the
        // exception escape onto the worker thread.
        val parseOutcome = runCatching {
            AagResponseParser().parseAdResponse(responseBody)
        }
        val parseError = parseOutcome.exceptionOrNull()
        if (parseError != null) {
            val msg = "Failed to parse AD JSON : $parseError"
            Logger.warn(msg)
            requestData.listener?.onError(statusCode, 0, msg)
            return
        }
        val parseResult = parseOutcome.getOrNull()
        if (parseResult == null) {
            val msg = "Failed to parse AD JSON : parser result is null"
            Logger.warn(msg)
            requestData.listener
                ?.onError(statusCode, 0, msg)
            return
        }
        Logger.debug("AAG Response Code : ${parseResult.responseCode}")
        Logger.debug("AAG Response Message : ${parseResult.message ?: ""}")
        Logger.debug("[ AAG RESPONSE HEADER ]")
        var cookieValue: String? = null
        // The cookie value is read reflectively. If the lookup or the call throws, the failure is
        // ignored and the response goes out with a null cookie.
        runCatching {
            YJACookieLibrary.javaClass.getMethod("getValue").invoke(null) as? String
        }.onSuccess {
            cookieValue = it
            if (!it.isNullOrBlank()) {
                Logger.debug("( Set A-Cookie to AAG Response : $it )")
            }
        }

        // AAGのレスポンスコードのチェック
        if (parseResult.responseCode != 20000) {
            // Any server response code other than 20000, including -1 for a missing code, is
            // reported with both the HTTP status and that code.
            val msg = "AAG ResponseCode is ${parseResult.responseCode}"
            Logger.warn(msg)
            requestData.listener?.onError(
                statusCode,
                parseResult.responseCode, msg
            )
            return
        }
        if (Thread.interrupted()) {
            return
        }
        // The cookie is attached only here, so it reaches the listener only on success.
        val adResponseData = AdResponseData(
            parseResult.adUnitId,
            parseResult.adType,
            parseResult.responseCode,
            parseResult.message,
            parseResult.adJsonString,
            cookieValue,
            parseResult.requestId,
            parseResult.omsdkJs,
            parseResult.mimpsList,
            parseResult.latencyLogUrl
        )
        Logger.debug("[ AAG RESPONSE BODY ]")
        Logger.debug("Ad Unit ID : ${adResponseData.adUnitId}")
        Logger.debug("Ad Type : ${adResponseData.adType}")
        Logger.debug("Ad JSON : ${adResponseData.adJsonString}")
        Logger.debug("Mimps : ${adResponseData.mimpsList}")
        requestData.listener?.onSuccess(adResponseData)
    }
}
