/*
 * Caches the device's default web user agent once and appends an SDK name and version to it.
 * initialize must run before the getters return anything, since both return null while the cached
 * agent or the given version is empty.
 */
package yjad.util

import android.content.Context
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView

object UserAgent {
    /**
     * The empty string marks "not yet loaded"; loadUserAgent fetches only while the field holds
     * exactly that value.
     */
    private var userAgent: String? = ""

    @JvmStatic
    @Synchronized
    fun getDefaultUserAgent(sdkVersion: String): String? {
        return if (!TextUtils.isEmpty(userAgent) && !TextUtils.isEmpty(sdkVersion))
            formatUserAgent(sdkVersion, "YJAd-ANDROID")
        else null
    }

    @JvmStatic
    @Synchronized
    fun getUserAgent(sdkVersion: String, sdkName: String): String? {
        return if (
            !TextUtils.isEmpty(userAgent)
            && !TextUtils.isEmpty(sdkVersion)
        ) formatUserAgent(sdkVersion, sdkName)
        else null
    }

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        loadUserAgent(context)
    }

    fun fetchUserAgent(context: Context): String? {
        // Tries WebSettings first, then a fresh WebView's settings, then the http.agent system
        // property.
        return try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            try {
                WebView(context).settings.userAgentString
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }
        }
    }

    fun formatUserAgent(sdkVersion: String, sdkName: String): String {
        // With a cached agent A, name N and version V the result is "A N/V".
        return "$userAgent $sdkName/$sdkVersion"
    }

    fun loadUserAgent(context: Context) {
        if ("" != userAgent) {
            return
        }
        userAgent = fetchUserAgent(context)
    }
}
