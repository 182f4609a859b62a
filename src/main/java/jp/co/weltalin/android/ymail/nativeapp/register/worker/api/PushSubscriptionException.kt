/*
 * Carries a failed subscription step's error code; the subtype tells callers whether the failure
 * is recoverable.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

internal sealed class PushSubscriptionException(val errorCode: String) : Exception() {

    class RecoverableException(errorCode: String) : PushSubscriptionException(errorCode)

    class UnrecoverableException(errorCode: String) : PushSubscriptionException(errorCode)
}
