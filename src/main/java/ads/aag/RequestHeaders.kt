package ads.aag

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import yjad.util.UserAgent

/**
 * Builds the headers of an AAG request. Authorization is sent only with an access token, the
 * advertising id only when the user has not limited ad tracking, and X-Ysma-Network names the
 * active transport ("wifi", "cellular", "other", or "none").
 */
internal class RequestHeaders {
    fun buildHeaders(
        context: Context,
        accessToken: String?,
        sdkVersionName: String?,
        ifaFromService: String?,
        optoutFromService: Boolean?,
        isDebug: Boolean,
        targetEndPoint: String?
    ): Map<String, String> {
        val headers = HashMap<String, String>()
        UserAgent.getDefaultUserAgent(sdkVersionName.orEmpty())?.let { headers["User-Agent"] = it }
        if (!accessToken.isNullOrEmpty()) {
            headers["Authorization"] = "Bearer $accessToken"
        }
        val optout = optoutFromService ?: true
        headers["X-Ysma-Optout"] = if (optout) "1" else "0"
        if (!optout && !ifaFromService.isNullOrEmpty()) {
            headers["X-Ysma-Ifa"] = ifaFromService
        }
        headers["X-Ysma-Network"] = networkType(context)
        // Only debug builds may aim at a test endpoint; it is told which one was chosen.
        if (isDebug && !targetEndPoint.isNullOrEmpty()) {
            headers["X-Ysma-Target"] = targetEndPoint
        }
        return headers
    }

    private fun networkType(context: Context): String {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "none"
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }
}
