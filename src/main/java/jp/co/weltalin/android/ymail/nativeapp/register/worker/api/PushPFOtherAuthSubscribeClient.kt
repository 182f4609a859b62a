/*
 * Builds each request as JSON with Moshi, posts it with Fuel and turns every failure into a
 * PushSubscriptionException. subscribe and unsubscribe each fill their own request type and pass
 * it to post. post tells them apart only when the server reports a record that already exists or
 * is missing. Cancellation passes through unchanged. Three server codes become unrecoverable:
 * unsupported content type, invalid arguments and method not allowed. Timeouts, unknown hosts,
 * unreadable error bodies and all other codes become recoverable.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import app.network.util.MoshiHolder
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.coroutines.awaitString
import com.github.kittinunf.fuel.httpPost
import jp.co.weltalin.android.ymail.nativeapp.register.worker.RemoteNotificationUserId
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal.PushPFErrorResponse
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * Device-level (remote notification) subscription without an account token: the user id is
 * derived from the push registration id. Subscribe and unsubscribe post the same keys to the same
 * endpoint and differ only in subflag. Failures are rethrown as PushSubscriptionException with the
 * PushPF error codes, like the PushPF step of PushSubscriptionClient.
 */
internal object PushPFOtherAuthSubscribeClient {

    const val SUBSCRIBE_ENDPOINT =
        "https://subscription.push.service.example/push/v1/sub/otherauth/"

    /**
     * The push token is sent as consumerUri, and the user id is sent as its toString() text.
     */
    suspend fun subscribe(pushDeviceToken: String, userId: RemoteNotificationUserId, topicId: String) {
        val request = PushPFOtherAuthSubscribeRequest(
            prodId = PROD_ID,
            consumerUri = pushDeviceToken,
            consumerUriType = CONSUMER_URI_TYPE,
            userId = userId.toString(),
            userIdType = USER_ID_TYPE,
            topicId = topicId,
            subFlag = "1"
        )
        post(MoshiHolder.moshi.adapter(PushPFOtherAuthSubscribeRequest::class.java).toJson(request), isSubscribe = true)
    }

    suspend fun unsubscribe(registrationId: String, userId: RemoteNotificationUserId, topicId: String) {
        val request = PushPFOtherAuthUnSubscribeRequest(
            prodId = PROD_ID,
            consumerUri = registrationId,
            consumerUriType = CONSUMER_URI_TYPE,
            userId = userId.toString(),
            userIdType = USER_ID_TYPE,
            topicId = topicId,
            subFlag = "0"
        )
        post(MoshiHolder.moshi.adapter(PushPFOtherAuthUnSubscribeRequest::class.java).toJson(request), isSubscribe = false)
    }

    /**
     * An existing record on subscribe and a missing record on unsubscribe mean the server already
     * is in the wanted state, so both return normally.
     */
    private suspend fun post(json: String, isSubscribe: Boolean) {
        try {
            // The call returns normally whenever Fuel raises no error; the response body is not
            // looked at.
            SUBSCRIBE_ENDPOINT.httpPost()
                .header("Content-Type" to "application/json")
                .body(json)
                .awaitString()
        } catch (throwable: Exception) {
            // Fuel wraps the underlying failure in a FuelError, which is unwrapped here so the
            // checks below see the network cause. The server's response stays reachable through
            // throwable.
            val cause = (throwable as? FuelError)?.exception ?: throwable
            when {
                // A cancelled coroutine is rethrown unchanged, so a cancel by the caller is not
                // reported as a subscription error.
                cause is CancellationException -> throw cause
                // Both the concurrent and the socket timeout types count as the PushPF timeout
                // error.
                cause is TimeoutException || cause is java.net.SocketTimeoutException ->
                    throw recoverable(PushPFError.TimeoutError.code)
                cause is UnknownHostException -> throw recoverable(PushPFError.UnknownHostError.code)
                // Only an HTTP failure that carries a body is parsed for a PushPF code; an empty
                // body falls through to the unknown error below.
                throwable is FuelError && throwable.response.data.isNotEmpty() -> {
                    // If the body does not parse, or parses to null (the !! then throws inside
                    // runCatching), the result is the recoverable unknown error.
                    val code = runCatching {
                        MoshiHolder.moshi.adapter(PushPFErrorResponse::class.java)
                            .fromJson(String(throwable.response.data, Charsets.UTF_8))!!.error.code
                    }.getOrNull() ?: throw recoverable(PushPFError.UnknownError.code)
                    when (code) {
                        PushPFError.UnsupportedContentTypeError.code,
                        PushPFError.InvalidArgsError.code,
                        PushPFError.MethodNotAllowedError.code ->
                            throw PushSubscriptionException.UnrecoverableException(
                                errorCode = PushPFError.convertToErrorCodeForPushPF(code)
                            )
                        // An existing record is an error only when unsubscribing.
                        PushPFError.RecordAlreadyExistError.code -> if (!isSubscribe) throw recoverable(code)
                        // A missing record is an error only when subscribing.
                        PushPFError.RecordNotFoundError.code -> if (isSubscribe) throw recoverable(code)
                        else -> throw recoverable(code)
                    }
                }
                else -> throw recoverable(PushPFError.UnknownError.code)
            }
        }
    }

    /**
     * Converts a PushPF code into the error code the caller sees. Every failure uses this except
     * cancellation and the three unrecoverable codes.
     */
    private fun recoverable(code: Int) = PushSubscriptionException.RecoverableException(
        errorCode = PushPFError.convertToErrorCodeForPushPF(code)
    )

    /**
     * Fixed fields sent in every request, whether subscribing or unsubscribing.
     */
    private const val PROD_ID = "mail"
    private const val CONSUMER_URI_TYPE = "android"
    private const val USER_ID_TYPE = "appid"
}
