/*
 * Builds a priority 1 request whose type comes from the current login state, and runs it through
 * the queue of the given ACookieManager. drain clears appPref and picks the type. enqueue then
 * applies the same priority check, queue offer and busy-flag drain loop as
 * ACookieController.enqueue, reading and resetting the manager's requestingPriority and
 * isRequesting. Each queued element gets its own ACookieResultHandler to receive the fetch result.
 */
package app.acookie

import android.content.Context

class QueueDrainer(
    private val queue: ACookieManager,
    private val context: Context
) {

    fun drain() {
        queue.appPref.clear(context)
        val accessToken = queue.loginAccessToken.getAccessToken(context)
        val isExpired = queue.loginAccessToken.isAccessTokenExpired(context)
        // The type is 2 when the token is null or empty, 0 when it has expired, and 1 otherwise;
        // for example, a non-empty token that has not expired gives 1.
        val type =
            if (accessToken == null || accessToken.isEmpty()) 2 else if (isExpired) 0 else 1
        enqueue(
            RequestQueueElement(
                context,
                type,
                1
            )
        )
    }

    private fun enqueue(element: RequestQueueElement) {
        // リクエスト優先度判定
        if (queue.requestingPriority.priority > element.priority) {
            // リクエスト中のリクエストの優先度が高い場合は無視
            DebugLog.log("Canceled new request because of priority.")
            return
        }
        queue.reqQueue.offer(element)

        // すでにリクエスト中の場合は何もしない
        if (queue.isRequesting.value) {
            DebugLog.log(
                "Canceled new request because another request exists."
            )
            return
        }
        // Every queued element, whoever offered it, is processed here in order until poll returns
        // null.
        while (queue.reqQueue.queue.peek() != null) {
            val current = queue.reqQueue.poll() ?: return
            queue.requestingPriority.priority = current.priority
            queue.isRequesting.value = true // リクエスト中フラグON
            try {
                queue.appPref.putString(
                    current.context,
                    "EXPIRE",
                    null
                )
            } catch (e: Exception) {
                // A failed EXPIRE write clears the A-Cookie, resets the shared state and moves on
                // to the next element.
                queue.clearACookie(current.context)
                queue.requestingPriority.priority = -1
                queue.isRequesting.value = false
                continue
            }
            queue.appPref.clear(current.context)
            queue.preIdPref.clear(current.context)
            val acookieValue = queue.appPref.getString(
                current.context,
                "ACOOKIE_VALUE",
                ""
            )
            val preId =
                queue.preIdPref.getString(current.context, "ACOOKIE_PRE_ID", null)

            // LAT判定
            val gaid = queue.gaidInfo.getAdvertisingId(current.context) ?: ""
            val gaidLimited = queue.gaidInfo.getOptOut(current.context) ?: false

            // ログイン判定
            val loginAccessToken =
                if (queue.loginAccessToken.isAccessTokenExpired(current.context)) null else queue.loginAccessToken.getAccessToken(current.context)

            val autoAddRemove = queue.isDebug.enabled
            val isDisabledLoginAuth = queue.isDisabledLoginAuthWhenDebug.enabled

            queue.ackRequest.fetch(
                current.context,
                acookieValue,
                preId,
                gaid,
                gaidLimited,
                loginAccessToken,
                current.type,
                current.priority,
                autoAddRemove,
                isDisabledLoginAuth,
                ACookieResultHandler(queue, current, gaid, gaidLimited)
            )
            // The shared state is reset once fetch returns, so the next element can take its
            // place.
            queue.requestingPriority.priority = -1
            queue.isRequesting.value = false // リクエスト中フラグOFF
        }
    }
}
