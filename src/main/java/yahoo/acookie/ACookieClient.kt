/*
 * Fetches an ACookie from a remote endpoint on the calling thread and reports the outcome to an
 * ACookieCallback. fetch runs the request through ACookieFetcher and parses the body into an
 * ACookieResponse with getAcookieResponse. It then calls exactly one of onSuccess, onWarning or
 * onFailure, chosen from the HTTP status and the body's response_code. All requests share the
 * companion OkHttpClient, which has 20-second connect and read timeouts.
 */
package yahoo.acookie

import android.content.Context

import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import okhttp3.OkHttpClient
import okhttp3.Response

import app.acookie.ACookieCallback
import app.acookie.ACookieError
import app.acookie.ACookieProvider
import app.acookie.ACookieResponse

class ACookieClient : ACookieProvider {

    override fun fetch(
            context: Context,
            cookie: String?,
            preId: String?,
            gaid: String,
            optOut: Boolean,
            accessToken: String?,
            type: Int,
            priority: Int,
            isCarrierLogin: Boolean,
            isSmartLogin: Boolean,
            listener: ACookieCallback
    ) {
        val acookieFetcher = ACookieFetcher(this)
        val jsonFields = JsonFields()
        // Any exception from building or executing the request, such as a malformed URL or an I/O
        // failure, becomes null here.
        val httpResponse = run {
            try {
                acookieFetcher.fetch(
                        context,
                        cookie,
                        preId,
                        gaid,
                        optOut,
                        accessToken,
                        type,
                        priority,
                        isCarrierLogin,
                        isSmartLogin
                )
            } catch (exp: Exception) {
                null
            }
        }

        if (httpResponse == null) {
            // Codes of -1 with empty messages mark a failure that happened before any HTTP status
            // existed.
            listener.onFailure(null, ACookieError(-1, "", -1, ""))
            return
        }

        val acookieResponse = getAcookieResponse(httpResponse, jsonFields)
        if (acookieResponse == null) {
            // Reached only when the body is missing, empty or unreadable; a body that is not JSON
            // still yields a response with null fields.
            listener.onFailure(null, ACookieError(httpResponse.code, httpResponse.message, -1, ""))
            return
        }

        if (httpResponse.code == HttpURLConnection.HTTP_OK) {
            // The body code decides the result only on HTTP 200. For example, 20004 calls
            // onSuccess, 20015 calls onWarning and 30000 falls through to onFailure.
            when (acookieResponse.responseCode) {
                in 20000..20009 -> listener.onSuccess(acookieResponse)
                in 20010..20019 -> listener.onWarning(acookieResponse)
                else -> listener.onFailure(
                        acookieResponse,
                        ACookieError(
                                httpResponse.code,
                                httpResponse.message,
                                acookieResponse.responseCode,
                                acookieResponse.message
                        )
                )
            }
        } else {
            // Any status other than 200 fails, even when the body carries a success code.
            listener.onFailure(
                    acookieResponse,
                    ACookieError(
                            httpResponse.code,
                            httpResponse.message,
                            acookieResponse.responseCode,
                            acookieResponse.message
                    )
            )
        }
    }

    /**
     * Parses leniently: a field that is absent or cannot be converted becomes null instead of
     * failing the whole response, so only a missing or empty body returns null.
     */
    private fun getAcookieResponse(httpResponse: Response, jsonFields: JsonFields): ACookieResponse? {
        val body = try {
            httpResponse.body?.string()
        } catch (exception: IOException) {
            null
        }
        // The body is closed whether or not reading it succeeded, which releases the connection.
        httpResponse.body?.close()

        if (body.isNullOrEmpty()) {
            return null
        }

        val responseJson = try {
            JSONObject(body)
        } catch (exception: JSONException) {
            null
        }

        // getInt and getLong throw when the key is absent or not numeric, and that exception
        // becomes null.
        val responseCode = responseJson?.let {
            try {
                it.getInt("response_code")
            } catch (exception: JSONException) {
                null
            }
        }
        val message = JsonFields.optString(responseJson, "message")
        val status = responseJson?.let {
            try {
                it.getInt("status")
            } catch (exception: JSONException) {
                null
            }
        }
        val expire = responseJson?.let {
            try {
                it.getLong("expire")
            } catch (exception: JSONException) {
                null
            }
        }

        // The acookie field is read as a string and parsed as its own JSON object; name, value,
        // webview and pre_id come from that nested text.
        val acookieString = JsonFields.optString(responseJson, "acookie")
        val name: String?
        val value: String?
        val webview: ArrayList<String>?
        val preId: String?
        if (acookieString.isNullOrEmpty()) {
            name = null
            value = null
            webview = null
            preId = null
        } else {
            val acookieJson = try {
                JSONObject(acookieString)
            } catch (exception: JSONException) {
                null
            }
            name = JsonFields.optString(acookieJson, "name")
            value = JsonFields.optString(acookieJson, "value")
            val webviewString = JsonFields.optString(acookieJson, "webview")
            // webview is likewise a JSON array held in a string. Each element is stored by
            // toString, so ["a",1] gives "a" and "1".
            webview = if (webviewString.isNullOrEmpty()) {
                null
            } else {
                val webviewJson = try {
                    JSONArray(webviewString)
                } catch (exception: JSONException) {
                    null
                }
                webviewJson?.let { jsonArray ->
                    ArrayList<String>().apply {
                        for (index in 0 until jsonArray.length()) {
                            this.add(jsonArray.get(index).toString())
                        }
                    }
                }
            }
            preId = JsonFields.optString(acookieJson, "pre_id")
        }
        return ACookieResponse(
                responseCode,
                message,
                status,
                expire,
                name,
                value,
                webview,
                preId
        )
    }

    companion object {
        @JvmField
        val CLIENT: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build()
    }
}
