/*
 * Sends feedback and survey answers as JSON POSTs and fetches a blocked/enabled status, turning
 * each outcome into a listener call. Each public call reads its endpoint from FeedbackData and
 * rejects a null or blank URL with onError(null). It then builds the body with buildRequestBody
 * and hands an anonymous FeedbackCallback to sendRequest. sendRequest does the whole exchange on
 * the calling thread, blocks until it finishes, and reports exactly one of onSuccess, onError or
 * onTimeout. The wrappers accept only one status code as success: 204 for feedback and enquete,
 * and 200 for status, whose body parseResponseBody turns into FeedbackStatusResponseData.
 */
package app.feedback2

import ad.model.FeedbackData
import android.content.Context
import android.webkit.URLUtil
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import org.json.JSONException
import org.json.JSONObject
import yjad.util.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class FeedbackClient(
    private val context: Context,
    private val feedbackData: FeedbackData
) {
    companion object {
        private const val STATUS_NO_CONTENT = 204
        private const val STATUS_OK = 200
    }

    /**
     * Parsed status body. Both fields are null together when the body is blank, or when either key
     * is missing or not a boolean, because getBoolean throws in both cases.
     */
    private data class ResponseBody(
        val bl: Boolean?,
        val en: Boolean?
    )

    fun sendFeedback(listener: FeedbackListener) {
        val url = feedbackData.blockApiUrl
        if (isBlankUrl(url)) {
            Logger.info("Invalid feedback block URL: ${feedbackData.blockApiUrl}")
            listener.onError(null)
            return
        }
        /**
         * If building the JSON fails, the body is null and sendRequest then POSTs without writing
         * any body.
         */
        val requestBody = buildRequestBody(feedbackData.paramsM, feedbackData.paramsO)
        sendRequest(url!!, requestBody, object : FeedbackCallback {
            override fun onSuccess(statusCode: Int?, responseBody: String?) {
                // 204が正常なのでこれ以外は全部エラー
                if (statusCode != null && statusCode == STATUS_NO_CONTENT) {
                    listener.onSuccess(statusCode)
                } else {
                    // Any other code that passed sendRequest, such as 200, is reported as an error
                    // with that code.
                    listener.onError(statusCode)
                }
            }

            override fun onError(statusCode: Int?) {
                listener.onError(statusCode)
            }

            override fun onTimeout() {
                listener.onTimeout()
            }
        })
    }

    /**
     * Same flow as sendFeedback, except that the question number qn is added to the body.
     */
    fun sendEnquete(requestData: EnqueteRequestData, listener: EnqueteListener) {
        val url = feedbackData.enqueteApiUrl
        if (isBlankUrl(url)) {
            Logger.info("Invalid feedback enquete URL: ${feedbackData.enqueteApiUrl}")
            listener.onError(null)
            return
        }
        val requestBody = buildRequestBody(feedbackData.paramsM, feedbackData.paramsO, requestData.qn)
        sendRequest(url!!, requestBody, object : FeedbackCallback {
            override fun onSuccess(statusCode: Int?, responseBody: String?) {
                // 204が正常なのでこれ以外は全部エラー
                if (statusCode != null && statusCode == STATUS_NO_CONTENT) {
                    listener.onSuccess(statusCode)
                } else {
                    listener.onError(statusCode)
                }
            }

            override fun onError(statusCode: Int?) {
                listener.onError(statusCode)
            }

            override fun onTimeout() {
                listener.onTimeout()
            }
        })
    }

    fun fetchStatus(listener: StatusListener) {
        val url = feedbackData.statusApiUrl
        if (isBlankUrl(url)) {
            Logger.info("Invalid feedback status URL: ${feedbackData.statusApiUrl}")
            listener.onError(null)
            return
        }
        // With a null body the method is still POST, but nothing is written and no Content-Type is
        // set.
        sendRequest(url!!, null, object: FeedbackCallback {
            override fun onSuccess(statusCode: Int?, responseBody: String?) {
                // 200以外はエラー
                if (statusCode != null && statusCode == STATUS_OK) {
                    // A null response body gives both fields null instead of an error.
                    val statusBody = responseBody?.let { parseResponseBody(it) }
                    val result = FeedbackStatusResponseData(blocked = statusBody?.bl, enabled = statusBody?.en)
                    listener.onSuccess(statusCode, result)
                } else {
                    listener.onError(statusCode)
                }
            }

            override fun onError(statusCode: Int?) {
                listener.onError(statusCode)
            }

            override fun onTimeout() {
                listener.onTimeout()
            }
        })
    }

    /**
     * Only non-null arguments become keys. For example, m="a", o=null and qn=3 give
     * {"m":"a","qn":3}. Returns null if building fails.
     */
    fun buildRequestBody(paramM: String?, paramO: String?, qn: Int? = null): String? {
        return runCatching {
            JSONObject().apply {
                paramM?.let { put("m", it) }
                paramO?.let { put("o", it) }
                qn?.let { put("qn", it) }
            }.toString()
        }.onFailure {
            Logger.info("Failed to build request body JSON")
        }.getOrNull()
    }

    fun sendRequest(url: String, requestBody: String?, callback: FeedbackCallback) {
        Logger.debug("[ START FEEDBACK API REQUEST ]")
        val requestURL = runCatching {
            URL(url)
        }.onFailure {
            Logger.info("Invalid URL: $url")
            callback.onError(null)
            // The return inside onFailure leaves sendRequest itself, because runCatching and
            // onFailure are inline, so getOrThrow is reached only on success.
            return
        }.getOrThrow()

        Logger.debug("URL: $url")

        val conn = runCatching {
            val scheme = URLUtil.isHttpsUrl(url)
            // A scheme such as ftp opens a connection that is not an HttpURLConnection, so the
            // cast throws and onError(null) follows.
            if (scheme) {
                requestURL.openConnection() as HttpsURLConnection
            } else {
                requestURL.openConnection() as HttpURLConnection
            }
        }.onFailure {
            Logger.info("URL is Not http or https: $url")
            callback.onError(null)
            return
        }.getOrThrow()

        conn.requestMethod = "POST"

        // A-Cookieを取得してヘッダーに設定
        val aCookie = runCatching {
            // Looks up the A-Cookie getter by reflection and calls it statically. Any failure, or
            // a result that is not a String, leaves aCookie null, and the request goes on without
            // a Cookie header.
            YJACookieLibrary::class.java.getMethod("getValueWithName").invoke(null) as? String
        }.getOrNull()

        // Cookieヘッダーに設定
        if (!aCookie.isNullOrBlank()) {
            conn.setRequestProperty("Cookie", aCookie)
        }

        Logger.debug("A-Cookie: $aCookie")

        // Both limits are 5000 ms. Going past them raises SocketTimeoutException, which the steps
        // below map to onTimeout.
        conn.readTimeout = 5000
        conn.connectTimeout = 5000

        // A null or blank body skips this block, so no output stream is opened and no Content-Type
        // is set.
        if (!requestBody.isNullOrBlank()) {
            runCatching {
                // リクエストヘッダ
                conn.setRequestProperty("Content-Type", "application/json")

                // リクエストボディ
                with (OutputStreamWriter(conn.outputStream)) {
                    write(requestBody)
                    flush()
                    close()
                }
                Logger.debug("Request body: $requestBody")
            }.onFailure {
                Logger.info("Feedback request body error")
                conn.disconnect()
                callback.onError(null)
                return
            }
        }

        runCatching {
            // Opening the output stream above may already have connected, and in that case this
            // call is ignored.
            conn.connect()
        }.onFailure {
            if (it is SocketTimeoutException) {
                Logger.info("Feedback request Timeout")
                conn.disconnect()
                callback.onTimeout()
                return
            }
            Logger.info("Feedback request error")
            conn.disconnect()
            callback.onError(null)
            return
        }

        val statusCode = runCatching {
            conn.responseCode
        }.onFailure {
            if (it is SocketTimeoutException) {
                Logger.info("get response code Timeout")
                conn.disconnect()
                callback.onTimeout()
                return
            }
            Logger.info("get response code error")
            conn.disconnect()
            callback.onError(null)
            return
        }.getOrNull()

        Logger.debug("status code: $statusCode")

        // Codes -1, 400 and 500 are reported with their code. Other error codes such as 404 fall
        // through to the read, where getInputStream throws for codes of 400 and above, so they end
        // as onError(null).
        if (-1 == statusCode || HttpURLConnection.HTTP_BAD_REQUEST == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode) {
            callback.onError(statusCode)
            return
        }

        var responseBody: String? = null
        val builder = StringBuilder()
        var reader: BufferedReader? = null
        runCatching {
            val bufferedReader = BufferedReader(InputStreamReader(conn.inputStream))
            reader = bufferedReader
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                builder.append(line)
            }
        }.onFailure {
            if (it is SocketTimeoutException) {
                Logger.info("Feedback read Timeout")
                conn.disconnect()
                callback.onTimeout()
                return
            }
            Logger.info("Feedback read error")
            conn.disconnect()
            callback.onError(null)
            return
        }

        try {
            reader?.close()
        } catch (e: IOException) {
            Logger.info("Failed to close reader")
            Logger.info(e.toString())
        }

        responseBody = builder.toString()

        Logger.debug("Response body: $responseBody")
        Logger.debug("[ FINISH FEEDBACK API REQUEST ]")

        // The callback runs before disconnect, so the connection is still open while listeners
        // handle the result.
        callback.onSuccess(statusCode, responseBody)

        conn.disconnect()
    }

    private fun isBlankUrl(url: String?): Boolean {
        return url.isNullOrBlank()
    }

    private fun parseResponseBody(body: String): ResponseBody {
        if (body.isBlank()) {
            Logger.info("Response body is blank")
            return ResponseBody(null, null)
        }
        return try {
            val json = JSONObject(body)
            ResponseBody(
                bl = json.getBoolean("bl"),
                en = json.getBoolean("en")
            )
        } catch (e: JSONException) {
            Logger.info("Failed to parse response body JSON")
            ResponseBody(null, null)
        }
    }
}
