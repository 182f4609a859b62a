/*
 * Subscribes this device to push delivery in two ordered steps inside a coroutine: when
 * notifications are enabled it first registers the device token with PushSubApi, then it calls
 * PushPFApi.sub. Any failure ends the call by throwing a PushSubscriptionException. Its subtype
 * marks whether a retry may help, and its errorCode comes from the failing step's own error type.
 * Coroutine cancellation is the exception: it is rethrown untouched. For an HTTP error, each step
 * reads the response body as a JSON error object and picks the subtype from its code, and a body
 * that can't be decoded counts as recoverable. The second step is reached only if the first
 * returns or is skipped.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.github.kittinunf.fuel.core.FuelError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal.PushPFErrorResponse
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal.PushSubErrorResponse
import app.network.util.MoshiHolder
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

internal object PushSubscriptionClient {

    /**
     * Returns normally on success, and also when sub reports that the record already exists or
     * wasn't found; every other outcome throws.
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun subscribe(
        accessToken: String,
        registrationId: String,
        guid: String,
        isNotificationEnabled: Boolean
    ) {
        // With notifications off, the device-token step is skipped entirely and only sub runs,
        // with its flag set to "0".
        if (isNotificationEnabled) {
            // Catching Exception rather than Throwable lets JVM errors pass through unmapped.
            // Every branch below ends in a throw, so sub is reached only when deviceToken returns.
            try {
                PushSubApi.instance.deviceToken(
                    accessToken,
                    "gcm",
                    "ymail_app"
                )
            } catch (throwable: Exception) {
                // A FuelError always takes the first branch, whatever its cause. The timeout and
                // unknown-host branches match only those exceptions when thrown directly.
                when (throwable) {
                    is FuelError -> {
                        // The body bytes are read as UTF-8 and parsed with a Moshi adapter. An
                        // empty or malformed body fails this block, and so does a literal JSON
                        // null, which makes fromJson return null and trips the !!.
                        val errorResponse = runCatching {
                            val json = String(throwable.response.data, Charsets.UTF_8)
                            // Generic types are resolved as List<...> parameterized types
                            val adapter: JsonAdapter<PushSubErrorResponse> =
                                typeOf<PushSubErrorResponse>().let { mainType ->
                                    if (mainType.arguments.isEmpty()) {
                                        MoshiHolder.moshi.adapter(mainType.javaType)
                                    } else {
                                        val argumentTypes = mainType.arguments.map { it.type!!.javaType }
                                        MoshiHolder.moshi.adapter(
                                            Types.newParameterizedType(
                                                List::class.java,
                                                *argumentTypes.toTypedArray()
                                            )
                                        )
                                    }
                                }
                            adapter.fromJson(json)!!
                        }.recoverCatching {
                            throw PushSubscriptionException.RecoverableException(
                                errorCode = PushSubError.convertToErrorCodeForPushSub(
                                    PushSubError.UnknownError.code
                                )
                            )
                        }.getOrThrow()
                        // The five codes in the first group become UnrecoverableException. The
                        // explicit recoverable group and any unlisted code both end as
                        // RecoverableException. In each case the server's code passes through the
                        // converter; for example, a body with DeviceTokenError's code ends
                        // unrecoverable.
                        when (errorResponse.error.code) {
                            PushSubError.UnauthorizedAppidError.code,
                            PushSubError.DeviceTokenError.code,
                            PushSubError.DeviceTypeError.code,
                            PushSubError.AccountNotExistsError.code,
                            PushSubError.EncryptionError.code
                            -> {
                                throw PushSubscriptionException.UnrecoverableException(
                                    errorCode = PushSubError.convertToErrorCodeForPushSub(
                                        errorResponse.error.code
                                    )
                                )
                            }
                            PushSubError.UdbConnectionError.code,
                            PushSubError.ConnectionError.code,
                            PushSubError.UnauthorizedCookieError.code -> {
                                throw PushSubscriptionException.RecoverableException(
                                    errorCode = PushSubError.convertToErrorCodeForPushSub(
                                        errorResponse.error.code
                                    )
                                )
                            }
                            else -> {
                                throw PushSubscriptionException.RecoverableException(
                                    errorCode = PushSubError.convertToErrorCodeForPushSub(
                                        errorResponse.error.code
                                    )
                                )
                            }
                        }
                    }
                    is TimeoutException -> {
                        throw PushSubscriptionException.RecoverableException(
                            errorCode = PushSubError.convertToErrorCodeForPushSub(
                                PushSubError.TimeoutError.code
                            )
                        )
                    }
                    is UnknownHostException -> {
                        throw PushSubscriptionException.RecoverableException(
                            errorCode = PushSubError.convertToErrorCodeForPushSub(
                                PushSubError.UnknownHostError.code
                            )
                        )
                    }
                    is CancellationException -> {
                        // On the JVM, coroutine cancellation uses this same exception class.
                        // Rethrowing it unchanged keeps cancellation working, whereas wrapping it
                        // would turn a cancelled job into a recoverable failure.
                        throw throwable
                    }
                    else -> {
                        // Any other Exception becomes recoverable with the unknown-error code.
                        throw PushSubscriptionException.RecoverableException(
                            errorCode = PushSubError.convertToErrorCodeForPushSub(
                                PushSubError.UnknownError.code
                            )
                        )
                    }
                }
            }
        }
        // Reached after the token step returned or was skipped.
        try {
            // The final argument encodes isNotificationEnabled as "1" or "0". sub is called in
            // both states, and apart from the token, registrationId and guid, only this flag
            // varies between calls.
            PushPFApi.instance.sub(
                accessToken,
                "mail",
                registrationId,
                "android",
                guid,
                "guid",
                "new",
                isNotificationEnabled.let { if (it) "1" else "0" }
            )
        } catch (throwable: Exception) {
            // Mirrors the token step's handling, but maps codes through PushPFError and its
            // converter, and two codes end without a throw.
            when (throwable) {
                is FuelError -> {
                    // Decoded as in the token step, here into PushPFErrorResponse. Any decoding
                    // failure becomes a recoverable exception before the code dispatch.
                    val errorResponse = runCatching {
                        val json = String(throwable.response.data, Charsets.UTF_8)
                        // Generic types are resolved as List<...> parameterized types
                        val adapter: JsonAdapter<PushPFErrorResponse> =
                            typeOf<PushPFErrorResponse>().let { mainType ->
                                if (mainType.arguments.isEmpty()) {
                                    MoshiHolder.moshi.adapter(mainType.javaType)
                                } else {
                                    val argumentTypes = mainType.arguments.map { it.type!!.javaType }
                                    MoshiHolder.moshi.adapter(
                                        Types.newParameterizedType(
                                            List::class.java,
                                            *argumentTypes.toTypedArray()
                                        )
                                    )
                                }
                            }
                        adapter.fromJson(json)!!
                    }.recoverCatching {
                        throw PushSubscriptionException.RecoverableException(
                            errorCode = PushSubError.convertToErrorCodeForPushSub(
                                PushSubError.UnknownError.code
                            )
                        )
                    }.getOrThrow()
                    // The first three codes become unrecoverable. Internal-server, unauthorized
                    // and any unlisted code become recoverable.
                    when (errorResponse.error.code) {
                        PushPFError.UnsupportedContentTypeError.code,
                        PushPFError.InvalidArgsError.code,
                        PushPFError.MethodNotAllowedError.code
                        -> {
                            throw PushSubscriptionException.UnrecoverableException(
                                errorCode = PushPFError.convertToErrorCodeForPushPF(
                                    errorResponse.error.code
                                )
                            )
                        }
                        PushPFError.InternalServerError.code,
                        PushPFError.UnauthorizedError.code
                        -> {
                            throw PushSubscriptionException.RecoverableException(
                                errorCode = PushPFError.convertToErrorCodeForPushPF(
                                    errorResponse.error.code
                                )
                            )
                        }
                        // An already-existing record is accepted: nothing is thrown, so the catch
                        // block ends and subscribe returns normally.
                        PushPFError.RecordAlreadyExistError.code -> {
                            // PROCEED
                        }
                        // A missing record is likewise accepted, and subscribe returns normally.
                        PushPFError.RecordNotFoundError.code -> {
                            // PROCEED
                        }
                        else -> {
                            throw PushSubscriptionException.RecoverableException(
                                errorCode = PushPFError.convertToErrorCodeForPushPF(
                                    errorResponse.error.code
                                )
                            )
                        }
                    }
                }
                is TimeoutException -> {
                    // Timeout and unknown-host failures here use PushPFError's codes and converter
                    // rather than PushSubError's.
                    throw PushSubscriptionException.RecoverableException(
                        errorCode = PushPFError.convertToErrorCodeForPushPF(
                            PushPFError.TimeoutError.code
                        )
                    )
                }
                is UnknownHostException -> {
                    throw PushSubscriptionException.RecoverableException(
                        errorCode = PushPFError.convertToErrorCodeForPushPF(
                            PushPFError.UnknownHostError.code
                        )
                    )
                }
                is CancellationException -> {
                    // Cancellation is rethrown unchanged here too.
                    throw throwable
                }
                else -> {
                    throw PushSubscriptionException.RecoverableException(
                        errorCode = PushPFError.convertToErrorCodeForPushPF(
                            PushPFError.UnknownError.code
                        )
                    )
                }
            }
        }
    }
}
