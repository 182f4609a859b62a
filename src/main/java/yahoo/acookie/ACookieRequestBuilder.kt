/*
 * Assembles the GET request for the lookup endpoint. It chooses between an appid query with no
 * Authorization header and a Bearer-token request, then attaches the device, app and OS headers.
 * Several of these values are also written to DebugLog.
 */
package yahoo.acookie

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebSettings

import java.net.MalformedURLException
import java.net.URL

import okhttp3.Request

import app.acookie.DebugLog

object ACookieRequestBuilder {

    @JvmStatic
    @Throws(MalformedURLException::class)
    fun build(
            context: Context,
            cookie: String?,
            preId: String?,
            gaid: String,
            optOut: Boolean,
            accessToken: String?,
            type: Int,
            priority: Int,
            isCarrierLogin: Boolean,
            isSmartLogin: Boolean
    ): Request {
        val requestBuilder = Request.Builder()
        // The same condition is checked again twice below. When carrier and smart login are both
        // set, or there is no token, the request takes the lookup path. For example, a token with
        // isCarrierLogin true and isSmartLogin false goes to elookup with a Bearer header.
        val fixedPath = if ((isCarrierLogin && isSmartLogin) || accessToken.isNullOrEmpty()) {
            "/v2/acookie/lookup"
        } else {
            "/v2/acookie/elookup"
        }
        // URL(protocol, host, file) has no port, so toString gives only the scheme, host and path;
        // the query is appended to that by hand.
        val url = URL("https", "api.service.example", fixedPath)

        val urlStr = run {
            val urlBuilder = StringBuilder()
            urlBuilder.append(url)

            if ((isCarrierLogin && isSmartLogin) || accessToken.isNullOrEmpty()) {
                urlBuilder.append("?appid=YOUR_APP_ID")
                urlBuilder.append("&type=")
            } else {
                urlBuilder.append("?type=")
            }

            // type and priority are appended as plain integers; for example, type 1 and priority 2
            // on the token path give ?type=1&priority=2&output=json.
            urlBuilder.append(type)
            urlBuilder.append("&priority=")
            urlBuilder.append(priority)
            urlBuilder.append("&output=json")
            urlBuilder.toString()
        }
        requestBuilder.url(urlStr)
        DebugLog.log("Request URL: $urlStr")

        val httpHost = "api.service.example"
        requestBuilder.addHeader("Host", httpHost)

        val agent = WebSettings.getDefaultUserAgent(context) + " YJACookie-ANDROID/1.14.0"
        requestBuilder.addHeader("User-Agent", agent)
        DebugLog.log("User-Agent: $agent")

        requestBuilder.addHeader("X-Z-Appname", context.packageName)
        DebugLog.log("X-Z-Appname: ${context.packageName}")

        // The cookie header is always sent, and is empty when there is no cookie. The pre-id
        // header is left out when preId is null.
        val xCookie = cookie ?: ""
        requestBuilder.addHeader("X-Z-YahooJ-A-Cookie", xCookie)
        DebugLog.log("X-Z-YahooJ-A-Cookie: $xCookie")

        if (preId != null) {
            requestBuilder.addHeader("X-Z-YahooJ-A-Cookie-Pre-Id", preId)
            DebugLog.log("X-Z-YahooJ-A-Cookie-Pre-Id: $preId")
        }

        requestBuilder.addHeader("X-Z-Ifa", gaid)
        DebugLog.log("X-Z-Ifa: $gaid")

        requestBuilder.addHeader("X-Z-Optout", java.lang.Boolean.toString(optOut))
        DebugLog.log("X-Z-Optout: $optOut")

        if (!((isCarrierLogin && isSmartLogin) || accessToken.isNullOrEmpty())) {
            val authHeader = "Bearer $accessToken"
            requestBuilder.addHeader("Authorization", authHeader)
            // Only the start of the header is logged, the rest is masked.
            DebugLog.log("Authorization: " + authHeader.take(12).padEnd(accessToken.length - 12, '*'))
        }

        // Falls back to an empty string when the package lookup fails or versionName is null, so
        // this header is always present.
        val appVersion = try {
            context.packageManager
                    .getPackageInfo(context.packageName, 0)
                    .versionName ?: ""
        } catch (exception: PackageManager.NameNotFoundException) {
            ""
        }
        requestBuilder.addHeader("X-Z-Appversion", appVersion)

        requestBuilder.addHeader("X-Z-Sdkversion", "1.14.0")
        requestBuilder.addHeader("X-Z-Os", "Android")
        // Uses 1.0 when the OS release string is null or empty.
        val osVersion = Build.VERSION.RELEASE.takeIf { !it.isNullOrEmpty() } ?: "1.0"
        requestBuilder.addHeader("X-Z-Osversion", osVersion)

        requestBuilder.get()
        return requestBuilder.build()
    }
}
