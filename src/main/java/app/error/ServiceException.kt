/*
 * Wraps service failures in one exception tagged with an ErrorKind; the private constructor means
 * each instance comes from a companion factory that fixes the kind and message.
 */
package app.error

class ServiceException private constructor(
        private val errorKind: ErrorKind,
        message: String?,
        cause: Throwable?
) : Exception(message, cause) {

    companion object {

        fun unsupportedInRelease() = ServiceException(ErrorKind.DEVELOP, "リリース版では利用できない機能です", null)

        fun invalidJson(json: String, e: Throwable) =
                ServiceException(ErrorKind.FORMAT, "JSONの形式が不正です: $json", e)

        /**
         * Unlike the other factories that take a cause, this one accepts null.
         */
        fun networkFailure(status: Int, e: Throwable?) =
                ServiceException(ErrorKind.NETWORK, "通信に失敗しました HTTP status: $status", e)

        fun unknownFailure(e: Throwable) =
                ServiceException(ErrorKind.UNKNOWN, "原因不明のエラーが発生しました", e)
    }

    enum class ErrorKind {
        NETWORK,
        FORMAT,
        DEVELOP,
        UNKNOWN
    }
}
