/*
 * Lists error kinds as singleton subtypes of a sealed class, each with a fixed code string, so a
 * when over PushSubError can cover every case without an else branch. convertToErrorCodeForPushSub
 * builds a code by putting PS in front of the given error type.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

sealed class PushSubError(val code: String) {
    object ApiUnknownError : PushSubError("E_52799")
    object ConnectionError : PushSubError("E_52701")
    object DeviceTokenError : PushSubError("E_51003")
    object DeviceTypeError : PushSubError("E_51004")
    object AccountNotExistsError : PushSubError("E_51005")
    object EncryptionError : PushSubError("E_52101")
    object TimeoutError : PushSubError("E_2002")
    object UdbConnectionError : PushSubError("E_52601")
    object UnauthorizedAppidError : PushSubError("E_51002")
    object UnauthorizedCookieError : PushSubError("E_51001")
    object UnknownError : PushSubError("E_99")
    object UnknownHostError : PushSubError("E_2003")

    companion object {
        fun convertToErrorCodeForPushSub(errorType: String): String {
            // For example, passing UnknownError.code gives "PSE_99".
            return "PS$errorType"
        }
    }
}
