/*
 * Performs one HTTP POST and does not wait on any outcome the caller can see. It parses the URL,
 * opens a connection, applies the given headers, writes the body, and then reads only the status
 * code and message so it can log them. Each failure is logged. A bad URL or a failure to open the
 * connection ends the call early; later failures are passed over. No result or exception ever
 * reaches the caller.
 */
package ad.measurement

import android.webkit.URLUtil
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import network.DebugLogger
import ad.util.Logger

internal object HttpClient {
    fun send(httpRequestModel: HttpRequestData) {
        // Blank URLs are dropped without any log line.
        if (httpRequestModel.url.isBlank()) {
            return
        }

        // URL格納
        val url: URL
        try {
            url = URL(httpRequestModel.url)
        } catch (e: MalformedURLException) {
            Logger.error("Invalid request URL : " + httpRequestModel.url)
            Logger.error(e.toString())
            return
        }

        // Connection URL生成
        val connection: HttpURLConnection = try {
            // Both branches yield an HttpURLConnection; the https check only chooses which cast is
            // applied.
            if (URLUtil.isHttpsUrl(httpRequestModel.url)) {
                url.openConnection() as HttpsURLConnection
            } else {
                url.openConnection() as HttpURLConnection
            }
        } catch (e: IOException) {
            Logger.error("Failed to create connect instance")
            Logger.error(e.toString())
            return
        }
        Logger.verbose("[ START HTTP REQUEST ]")
        Logger.verbose("Request URL : " + httpRequestModel.url)

        // ヘッダ情報の反映
        Logger.verbose("[ HTTP HEADER ]")

        if (httpRequestModel.header != null) {
            for ((header, value) in httpRequestModel.header) {
                connection.setRequestProperty(header, value)
                Logger.verbose("$header : $value")
            }
        }
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Connecting and reading each time out after 20 000 ms.
        connection.connectTimeout = 20 * 1000
        connection.readTimeout = 20 * 1000
        try {
            // Getting the output stream opens the connection, so the request is sent here; use
            // closes the writer even when the write throws.
            OutputStreamWriter(connection.outputStream).use { bodyStream ->
                bodyStream.write(httpRequestModel.body)
                bodyStream.flush()
            }
        } catch (e: IOException) {
            DebugLogger.logMessage("Failed to set request body")
        }

        // HTTP接続
        try {
            // Has no effect if the body write already connected; if that write failed, this makes
            // the connection attempt itself.
            connection.connect()
        } catch (e: IOException) {
            Logger.info("Failed to connect")
            Logger.info(e.toString())
        }
        Logger.verbose("[ HTTP RESPONSE ]")

        // 応答コード
        val responseCode: Int = try {
            // Reading the status code waits for the server's response; -1 is logged when it cannot
            // be read.
            connection.responseCode
        } catch (e: IOException) {
            Logger.info("Failed to get status code")
            Logger.info(e.toString())
            -1
        }
        Logger.verbose("HTTP Response Code : $responseCode")

        // 応答メッセージ
        val responseMessage: String? = try {
            connection.responseMessage
        } catch (e: IOException) {
            Logger.info("Failed to get message")
            Logger.info(e.toString())
            null
        }
        Logger.verbose("HTTP Response Message : $responseMessage")
        // Releases the connection; the response body is never read.
        connection.disconnect()
    }
}
