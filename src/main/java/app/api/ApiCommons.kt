/*
 * Helpers shared by the HTTP calls: they build a User-Agent string and fixed header maps for the
 * calendar and mail hosts, turn a Fuel error into an ApiResult.Failure, and parse HTTP date
 * strings to epoch milliseconds. The failure mapper first checks whether any response arrived at
 * all. It then tries to decode the JSON error body, and falls back to the Fuel message when that
 * yields no error object.
 */
package app.api

import com.github.kittinunf.fuel.core.FuelError
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.CommonErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

fun buildUserAgent(packageName: String, applicationVersionName: String) : String {
    // Appends the app marker, package name and version to the platform's default http.agent value.
    return System.getProperty("http.agent") + " ExampleApp-ANDROID $packageName/$applicationVersionName"
}

suspend fun <T> getApiErrorFromFuelError(fuelError: FuelError): ApiResult.Failure<T> {
    val errorCode = "${fuelError.response.statusCode}"
    if (errorCode == "-1") { // no HTTP response was received
        return ApiResult.Failure(
            code = errorCode,
            errorMessage = when {
                fuelError.message == null -> "Fuel Error"
                // Substring checks run in order, so a message with both phrases maps to the
                // offline text.
                fuelError.message!!.contains("Unable to resolve host") -> "Network status is offline."
                fuelError.message!!.contains("timeout") -> "Network access is timeout"
                else -> fuelError.message ?: "Fuel Error"
            },
            throwable = fuelError
        )
    }

    // Decoding runs on the IO dispatcher, and any exception becomes null so the fallback branch
    // handles it.
    val errorResponse: CommonErrorResponse? = withContext(Dispatchers.IO) {
        try {
            Moshi.Builder().build().adapter(CommonErrorResponse::class.java).fromJson(String(fuelError.errorData))
        } catch (e: Exception) {
            null
        }
    }

    val error = errorResponse?.error
    return if (error != null) {
        ApiResult.Failure(
            code = error.code ?: "unknown",
            errorMessage = error.message ?: "Unknown Error",
            errorType = "${error.detail?.get("type")}",
            relatedUrl = "${error.detail?.get("displayUrl")}"
        )
    } else {
        // Reached when the body is not the expected JSON or has no error object; the Fuel error is
        // kept as the throwable.
        ApiResult.Failure(
            code = "unknown",
            errorMessage = fuelError.message ?: "Unknown Error",
            throwable = fuelError
        )
    }
}

/**
 * Calendar requests carry a GUID header next to the bearer token, while mail requests send the
 * User-Agent instead.
 */
fun getCalendarHeaders(accessToken: String, guid: String): Map<String, String> {
    return mutableMapOf(
        "Host" to "calendar.api.example",
        "Content-Type" to "application/json; charset=utf-8",
        "Accept-Encoding" to "gzip, deflate",
        "Authorization" to "Bearer $accessToken",
        "x-pcpf-guid" to guid
    )
}

fun getMailHeaders(accessToken: String, packageName: String, applicationVersionName: String): Map<String, String> {
    return mapOf(
        "Host" to "mail.api.example",
        "Content-Type" to "application/json;charset=UTF-8",
        "Accept-Encoding" to "gzip, deflate",
        "Authorization" to "Bearer $accessToken",
        "User-Agent" to buildUserAgent(packageName, applicationVersionName)
    )
}

fun String.parseHttpDate(): Long {
    return try {
        // 例: Fri, 31 Oct 2025 07:33:18 GMT
        val normalized = if (this.indexOf("GMT") == -1) "$this GMT" else this
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        // Returns 0 when parsing gives null or throws.
        sdf.parse(normalized)?.time ?: 0L
    } catch (e: Throwable) { 0L }
}
