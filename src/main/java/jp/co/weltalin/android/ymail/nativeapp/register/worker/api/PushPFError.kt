/*
 * Lists the push service error kinds as singleton subclasses, each with a fixed numeric code, and
 * turns a code into a string label.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

sealed class PushPFError(val code: Int) {

    internal object InvalidArgsError: PushPFError(-1005)

    internal object UnsupportedContentTypeError: PushPFError(-1003)

    internal object UnauthorizedError: PushPFError(-1008)

    internal object ForbiddenError: PushPFError(-1011)

    internal object TimeoutError: PushPFError(-2002)

    internal object UnknownHostError: PushPFError(-2003)

    internal object UnknownError: PushPFError(-99)

    internal object InternalServerError: PushPFError(1)

    internal object RecordAlreadyExistError: PushPFError(-1006)

    internal object MethodNotAllowedError: PushPFError(-1007)

    internal object RecordNotFoundError: PushPFError(-1009)

    internal companion object {
        /**
         * Drops the sign and adds a prefix. For example, -1005 becomes "PPE_1005" and
         * InternalServerError's 1 becomes "PPE_1", so codes that differ only in sign share one
         * label.
         */
        @JvmStatic
        fun convertToErrorCodeForPushPF(errorType: Int): String {
            return "PPE_" + Math.abs(errorType)
        }
    }
}
