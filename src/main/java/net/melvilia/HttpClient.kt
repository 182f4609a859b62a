/*
 * Performs one blocking HTTP GET for an HttpRequestData and collects the outcome into
 * HttpResponseData. The URL is checked and a connection opened first, and a failure at any of
 * these steps returns null. After that, connect, status code, message and body each catch and log
 * their own IOException, so later steps still run and the response carries -1 or null for whatever
 * could not be read. Both timeouts are 20 seconds, and the connection is disconnected before
 * returning.
 */
package net.melvilia

import android.webkit.URLUtil
import yjad.util.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object HttpClient {
    fun execute(requestData: HttpRequestData): HttpResponseData? {
        // A blank URL returns null before any parsing or connection attempt.
        if (requestData.url.isBlank()) {
            return null
        }
        val targetUrl: URL = try {
            URL(requestData.url)
        } catch (e: MalformedURLException) {
            Logger.error("Invalid request URL : " + requestData.url)
            Logger.error(e.toString())
            return null
        }

        // HTTP接続
        val conn: HttpURLConnection
        try {
            conn = if (URLUtil.isHttpsUrl(requestData.url)) {
                targetUrl.openConnection() as HttpsURLConnection
            } else {
                targetUrl.openConnection() as HttpURLConnection
            }
        } catch (e: IOException) {
            Logger.error("Failed to create connect instance")
            Logger.error(e.toString())
            return null
        }
        Logger.verbose("[ START HTTP REQUEST ]")
        Logger.verbose("Request URL : " + requestData.url)

        // リクエストヘッダーの設定
        Logger.verbose("[ HTTP HEADER ]")
        if (requestData.headers != null) {
            for ((key, value) in requestData.headers) {
                // setRequestProperty replaces any earlier value for the same key.
                conn.setRequestProperty(key, value)
                // Cookie の値はログに出さない
                Logger.verbose("$key : " + if (key.equals("Cookie", ignoreCase = true)) "***" else value)
            }
        }

        // リクエストメソッドの設定
        conn.requestMethod = "GET"

        // タイムアウト時間の設定
        conn.connectTimeout = 20000
        conn.readTimeout = 20000

        // 接続
        try {
            // A failed connect is only logged; reading responseCode tries to connect again, and if
            // that also fails the status becomes -1.
            conn.connect()
        } catch (e: IOException) {
            Logger.info("Failed to connect")
            Logger.info(e.toString())
        }

        // レスポンス出力
        Logger.verbose("[ HTTP RESPONSE ]")

        // ---- ステータスコード
        val statusCode: Int = try {
            conn.responseCode
        } catch (e: IOException) {
            Logger.info("Failed to get status code")
            Logger.info(e.toString())
            -1
        }
        Logger.verbose("HTTP Response Code : $statusCode")

        // ---- メッセージ
        val message: String? = try {
            conn.responseMessage
        } catch (e: IOException) {
            Logger.info("Failed to get message")
            Logger.info(e.toString())
            null
        }
        Logger.verbose("HTTP Response Message : $message")

        // ---- ヘッダー
        val respHeaders = mutableMapOf<String, String>()
        // headerFields includes a null key for the status line, which is skipped. getHeaderField
        // returns the last value for a key, so a repeated header keeps only one value.
        for (key in conn.headerFields.keys) {
            if (key == null) {
                continue
            }
            val value: String = conn.getHeaderField(key)
            respHeaders[key] = value
        }

        // ---- ボディ
        var body: String? = null
        var reader: BufferedReader? = null
        try {
            // inputStream throws IOException for error statuses such as 404, so in that case body
            // stays null while statusCode still holds the code.
            reader = BufferedReader(InputStreamReader(conn.inputStream))
            val stringBuilder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            body = stringBuilder.toString()
        } catch (e: IOException) {
            Logger.info("Invalid Response Body")
            Logger.info(e.toString())
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                Logger.info("Failed to close reader")
                Logger.info(e.toString())
            }
            // Runs in finally, so the connection is disconnected whether or not the body was read.
            conn.disconnect()
        }

        // A response is returned even when connecting failed; null comes back only for blank or
        // malformed URLs, or when no connection could be opened.
        return HttpResponseData(
            statusCode = statusCode,
            message = message,
            headers = respHeaders,
            body = body
        )
    }
}
