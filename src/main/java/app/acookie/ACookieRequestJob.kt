/*
 * Decides whether a new A-Cookie request is needed and runs queued requests one at a time. After a
 * two-second pause it compares the advertising ID and opt-out with the stored values and checks
 * the stored expiry. On any change or expiry it picks a type and queues a RequestQueueElement.
 * Unless a request is running or a higher priority holds, it drains the queue, calling
 * ackRequest.fetch with an ACookieResultHandler for each element. The shared requestingPriority
 * and isRequesting fields gate concurrent jobs.
 */
package app.acookie

import android.content.Context
import kotlinx.coroutines.delay
import yahoo.acookie.AdvertisingIdHelper
import yahoo.acookie.CookieStore

internal suspend fun runACookieRequestJob(session: ACookieManager, context: Context) {
    session.appPref.clear(context)

    delay(2000)

    val gaid = AdvertisingIdHelper.getAdvertisingId(context)
    val optOut = AdvertisingIdHelper.getOptOut(context)
    val prevGaid = session.appPref.getString(context, "GAID", null)
    val prevOptOut = (session.appPref as CookieStore).prefs?.getBoolean("OPTOUT", false) ?: false
    val prevExpire = (session.appPref as CookieStore).prefs?.getLong("EXPIRE", 0L) ?: 0L
    val prevType = (session.appPref as CookieStore).prefs?.getInt("TYPE", 0) ?: 0
    // Expire is compared in seconds since the epoch. With the default 0 any current time is
    // greater, so a store without an expiry always leads to a request.
    if ((gaid?.isEmpty() ?: true) ||
        !(gaid.equals(prevGaid)) ||
        (optOut == null) ||
        !optOut.equals(prevOptOut) ||
        (
            (System.currentTimeMillis() / 1000) >
                prevExpire
            )
    ) {
        val accessToken = session.loginAccessToken.getAccessToken(context)
        val isAccessTokenExpired: Boolean = session.loginAccessToken.isAccessTokenExpired(context)
        val gaidChanged = (gaid?.isEmpty() ?: true) || !(gaid.equals(prevGaid))
        val optOutChanged = (optOut == null) || !optOut.equals(prevOptOut)
        // Type stays 0 when the ad ID or opt-out changed and no earlier type is stored. Otherwise
        // it is 2 with a null or empty token, 1 with an unexpired token, and 0 with an expired
        // one. Example: prevType 0, the same ad ID and opt-out, past expiry and an empty token
        // give 2.
        var type = 0
        if ((!gaidChanged && !optOutChanged) || prevType != 0) {
            if ((accessToken == null) || accessToken.isEmpty()) {
                type = 2
            } else if (!isAccessTokenExpired) {
                type = 1
            }
        }
        val element = RequestQueueElement(context, type, priority = 0)

        // New elements carry priority 0, so only a running priority of 1 or more cancels. The idle
        // value -1 set after each element lets it through.
        if (session.requestingPriority.priority > element.priority) {
            DebugLog.log("Canceled new request because of priority.")
            return
        }

        try {
            session.reqQueue.queue.offer(element)
        } catch (e: NullPointerException) {
        }
        // The new element stays in the queue, and the loop already draining it will poll it.
        if (session.isRequesting.value) {
            DebugLog.log("Canceled new request because another request exists.")
            return
        }
        while (session.reqQueue.queue.peek() != null) {
            val requestElement = try {
                session.reqQueue.queue.poll()
            } catch (e: InterruptedException) {
                null
            }
            if (requestElement == null) {
                break
            }
            session.requestingPriority.priority = requestElement.priority
            session.isRequesting.value = true
            run {
                try {
                    // If this write throws, the stored cookie is cleared and the element is
                    // skipped without a fetch.
                    session.appPref.putString(requestElement.context, "EXPIRE", null)
                } catch (e: Exception) {
                    session.clearACookie(requestElement.context)
                    return@run
                }

                session.appPref.clear(requestElement.context)
                session.preIdPref.clear(requestElement.context)
                // Values are read again for each element. The ad ID falls back to "", opt-out to
                // false, and an expired token is sent as null.
                val value = session.appPref.getString(requestElement.context, "ACOOKIE_VALUE", "")
                val preId = session.preIdPref.getString(requestElement.context, "ACOOKIE_PRE_ID", null)
                val gaidValue = AdvertisingIdHelper.getAdvertisingId(requestElement.context) ?: ""
                val optOutValue = AdvertisingIdHelper.getOptOut(requestElement.context) ?: false
                val accessTokenValue =
                    if (session.loginAccessToken.isAccessTokenExpired(requestElement.context)) {
                        null
                    } else {
                        session.loginAccessToken.getAccessToken(requestElement.context)
                    }

                session.ackRequest.fetch(
                    context = requestElement.context,
                    value = value,
                    preId = preId,
                    gaid = gaidValue,
                    optOut = optOutValue,
                    accessToken = accessTokenValue,
                    type = requestElement.type,
                    priority = requestElement.priority,
                    isDebug = session.isDebug.enabled,
                    isDisabledLoginAuthWhenDebug = session.isDisabledLoginAuthWhenDebug.enabled,
                    callback = ACookieResultHandler(session, requestElement, gaidValue, optOutValue),
                )
            }
            // Reset after every element, so a later job's priority and running checks see the idle
            // state.
            session.requestingPriority.priority = -1
            session.isRequesting.value = false
        }
        return
    }
    DebugLog.log("No request required.")
}
