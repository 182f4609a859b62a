package app.acookie

import android.content.Context

/**
 * Run when the user rejects: drops the stored A-Cookie and its WebView cookies, and requests
 * nothing.
 */
class ConsentRejectLambda(
    val owner: ACookieController,
    val context: Context
) : () -> Unit {
    override fun invoke() {
        owner.clearCookies(context)
    }
}
