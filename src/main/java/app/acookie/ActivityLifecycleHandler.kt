/*
 * On each activity resume, starts the login observer and then, after a two-second delay in a
 * background coroutine, decides whether a new A-Cookie request is needed. It compares the current
 * advertising ID and opt-out flag with the values stored in appPref and also checks the stored
 * expiry. If anything changed or expired, it picks a request type from the login access token and
 * enqueues it on the owner. The other lifecycle callbacks do nothing.
 */
package app.acookie

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActivityLifecycleHandler(
    val owner: ACookieController,
    val context: Context
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        owner.loginObserver.start()
        GlobalScope.launch {
            val appPref = owner.appPref
            appPref.clear(context)
            delay(2000)
            var gaid = owner.gaidInfo.getAdvertisingId(context)
            var limitAdTracking = owner.gaidInfo.getOptOut(context)
            val _gaid = appPref.getString(context, "GAID", null)
            val _limitAdTracking = appPref.prefs?.getBoolean("OPTOUT", false) ?: false
            val expire = appPref.prefs?.getLong("EXPIRE", 0L) ?: 0L
            val type = appPref.prefs?.getInt("TYPE", 0) ?: 0
            // Nothing changed and the A-Cookie has not expired yet
            if (!gaid.isNullOrEmpty() && gaid == _gaid
                && limitAdTracking != null && limitAdTracking == _limitAdTracking
                && System.currentTimeMillis() / 1000 <= expire) {
                return@launch
            }
            val accessToken = owner.loginAccessToken.getAccessToken(context)
            val expired = owner.loginAccessToken.isAccessTokenExpired(context)
            val t1 = if (gaid.isNullOrEmpty() || gaid != _gaid) 1 else 0
            val t2 =
                if (limitAdTracking == null || limitAdTracking != _limitAdTracking) 1 else 0
            // If the ID and opt-out are unchanged, or a TYPE is stored, the token decides the
            // type: 2 without a token, 0 when it has expired, 1 otherwise. A changed ID or opt-out
            // with no stored TYPE forces 0; for example, a new GAID with TYPE 0 gives 0.
            val requestType = if ((t1 == 0 && t2 == 0) || type != 0) {
                if (accessToken.isNullOrEmpty()) 2 else if(expired) 0 else 1
            } else {
                0
            }
            // The third argument is 0 here and 1 in ConsentCheckLambda.
            owner.enqueue(RequestQueueElement(context, requestType, 0))
        }
    }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
