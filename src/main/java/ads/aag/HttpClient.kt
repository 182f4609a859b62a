/*
 * Performs a single blocking HTTP GET and packages the status, message, headers and body into an
 * HttpResponseData. execute builds the URL, opens the connection and copies the request headers.
 * It notifies the request's listener before connecting and again after the body is read, and it
 * disconnects once reading finishes. Null is returned only when the URL is blank or malformed or
 * no connection could be opened. Later network failures are logged and surface as -1, a null
 * message or a null body instead.
 */
package ads.aag

import android.webkit.URLUtil
import yjad.util.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import javax.net.ssl.HttpsURLConnection

/**
 * It supports GET operation only.
 * It doesn't be able to set body , so that also support GET operation only.
 */
object HttpClient {
     /**
     * Execute
     *
     * @param requestData [HttpRequestData] HTTP Request data
     * @return [HttpResponseData] HTTP Response data, or null if the connection could not be created
     */
    fun execute(requestData: HttpRequestData): HttpResponseData? {

        if (requestData.url.isBlank()) {
            return null
        }

        // Create URL
        val url: URL = try {
            URL(requestData.url)
        } catch (e: MalformedURLException) {
            Logger.error("Invalid request URL : " + requestData + ".url")
            Logger.error(e.toString())
            return null
        }

        // Get connection instance
        val connection: HttpURLConnection = try {
            // For an https URL, openConnection yields an HttpsURLConnection, so the cast only
            // narrows the type. Both branches are then used through the common HttpURLConnection
            // API.
            if (URLUtil.isHttpsUrl(requestData.url)) {
                url.openConnection() as HttpsURLConnection
            } else {
                url.openConnection() as HttpURLConnection
            }
        } catch (e: IOException) {
            Logger.error("Failed to create connect instance")
            Logger.error(e.toString())
            return null
        }


        // Output HTTP Request URL
        Logger.debug("[ START HTTP REQUEST ]")
        Logger.debug("Request URL : " + requestData.url)


        // Setting for request header
        // Overwrite header if set same key
        Logger.debug("[ HTTP HEADER ]")
        for ((key, value) in requestData.header) {

            connection.setRequestProperty(key, value)
            // For Authorization, only the first 10 characters are logged and every later one
            // becomes '*'. A 14-character value therefore logs as its first 10 characters followed
            // by ****.
            val displayValue: String =
                if (key == "Authorization") {
                    value.mapIndexed { index, char ->
                        if (index < 10) {
                            char.toString()
                        } else {
                            "*"
                        }
                    }.joinToString("")
                } else {
                    value
                }
            Logger.debug("$key : $displayValue")
        }

        // Setting for GET operation
        connection.requestMethod = "GET"
        // Both timeouts are in milliseconds, giving 20 seconds each for connecting and for
        // reading.
        connection.connectTimeout = 20000
        connection.readTimeout = 20000

        // The listener receives the URL and the X-Ysma-Network request header, which is null when
        // that key is absent.
        requestData.listener?.onRequest(url, requestData.header["X-Ysma-Network"])


        // Connect http
        try {
            // A failed connect is only logged here. The status read below reports its own failure
            // as -1.
            connection.connect()
        } catch (e: IOException) {
            Logger.info("Failed to connect")
            Logger.info(e.toString())
        }


        // Create http response data
        Logger.debug("[ HTTP RESPONSE ]")


        // Get status code
        val statusCode: Int = try {
            connection.responseCode
        } catch (e: IOException) {
            Logger.info("Failed to get status code")
            Logger.info(e.toString())
            -1
        }
        Logger.debug("HTTP Response Code : $statusCode")


        // Get message
        val message: String? = try {
            connection.responseMessage
        } catch (e: IOException) {
            Logger.info("Failed to get message")
            Logger.info(e.toString())
            null
        }
        Logger.debug("HTTP Response Message : $message")


        // Get http response header
        val header = HashMap<String, String>()
        connection.headerFields?.let { headerFields ->
            for (key in headerFields.keys) {
                // HttpURLConnection lists the status line under a null key, which is skipped here.
                // For repeated headers, getHeaderField returns only the last value.
                key ?: continue
                header.put(key, connection.getHeaderField(key))
            }
        }


        // Get http response body
        val body: String? = run {
            val sb = StringBuilder()
            var reader: BufferedReader? = null
            try {
                // getInputStream throws for error statuses such as 404, so those responses end
                // with a null body.
                reader = BufferedReader(InputStreamReader(connection.inputStream))
                var readLine = reader.readLine()
                while (readLine != null) {
                    // Lines are appended without separators, so a body with the lines 'a' and 'b'
                    // becomes 'ab'.
                    sb.append(readLine)
                    readLine = reader.readLine()
                }
                sb.toString()
            } catch (e: IOException) {
                Logger.info("Invalid Response Body")
                Logger.info(e.toString())
                null
            } finally {
                reader?.let {
                    try {
                        it.close()
                    } catch (e: IOException) {
                        Logger.info("Failed to close reader")
                        Logger.info(e.toString())
                    }
                }
                try {
                    // The error stream is closed as well, because it can be open when the input
                    // stream was refused.
                    connection.errorStream?.close()
                } catch (e: IOException) {
                    Logger.info("Failed to close error stream")
                    Logger.info(e.toString())
                }
                connection.disconnect()
            }
        }


        // Notify listener of the response
        requestData.listener?.onResponse()


        // Return HTTP response
        return HttpResponseData(statusCode, message, header, body)
    }

}
