/*
 * Builds the request with ACookieRequestBuilder and executes it synchronously on the shared
 * ACookieClient.CLIENT, returning the raw Response for ACookieClient to parse.
 */
package yahoo.acookie

import android.content.Context
import android.os.SystemClock

import java.net.MalformedURLException

import okhttp3.Response

class ACookieFetcher(client: ACookieClient) {

    /**
     * Blocks until the response arrives. Errors from building or executing the request propagate,
     * and the caller must close the body.
     */
    @Throws(MalformedURLException::class)
    fun fetch(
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
    ): Response {
        val request = ACookieRequestBuilder.build(context, cookie, preId, gaid, optOut, accessToken, type, priority, isCarrierLogin, isSmartLogin)
        SystemClock.uptimeMillis()
        return ACookieClient.CLIENT.newCall(request).execute()
    }
}
