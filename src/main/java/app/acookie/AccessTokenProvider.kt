package app.acookie

import android.content.Context

/**
 * Gives the signed-in user's access token to send with an A-Cookie lookup.
 */
interface AccessTokenProvider {
    /** The current access token, or null when nobody is signed in. */
    fun getAccessToken(context: Context): String?

    /** Whether the current access token has expired. */
    fun isAccessTokenExpired(context: Context): Boolean
}
