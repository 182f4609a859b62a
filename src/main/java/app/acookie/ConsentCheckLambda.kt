/*
 * When invoked, enqueues an A-Cookie request from a background coroutine, typed by login state: 2
 * with no access token, 0 when the token has expired, 1 otherwise.
 */
package app.acookie

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConsentCheckLambda (
    val owner: ACookieController,
    val context: Context
) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch {
            val accessToken = owner.loginAccessToken.getAccessToken(context)
            val expired = owner.loginAccessToken.isAccessTokenExpired(context)
            val type = if (accessToken.isNullOrEmpty()) 2 else if (expired) 0 else 1
            owner.enqueue(RequestQueueElement(context, type, 1))
        }
    }
}
