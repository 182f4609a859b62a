package app.acookie

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Run when the user accepts: requests the A-Cookie at once, with the same type rule and priority as
 * [ConsentCheckLambda].
 */
class ConsentAcceptLambda(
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
