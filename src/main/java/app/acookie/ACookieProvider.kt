package app.acookie

import android.content.Context

/**
 * Looks up the A-Cookie for this device and reports the outcome to listener.
 */
interface ACookieProvider {
    fun fetch(
        context: Context,
        value: String?,
        preId: String?,
        gaid: String,
        optOut: Boolean,
        accessToken: String?,
        type: Int,
        priority: Int,
        isDebug: Boolean,
        isDisabledLoginAuthWhenDebug: Boolean,
        callback: ACookieCallback
    )
}
