/*
 * Carries a FidoRegisterError as an exception whose message is the error's text, plus an optional
 * session and detail string. The error itself is private, so callers classify a failure only
 * through the boolean properties, each of which compares it with one or more enum values.
 */
package jp.co.weltalin.cybevio.sso.fido

internal data class FidoRegisterException(
    private val error: FidoRegisterError,
    val session: String? = null,
    private val errorDetail: String? = null
) : Exception(error.message) {

    val isLifecycleError: Boolean
        get() = error == FidoRegisterError.LIFECYCLE_ERROR

    val isInvalidState: Boolean
        get() = error == FidoRegisterError.REGISTER_INVALID_STATE_ERROR

    val isCancelError: Boolean
        get() = error == FidoRegisterError.REGISTER_CANCEL_ERROR

    val isGoogleAccountError: Boolean
        get() = error == FidoRegisterError.GOOGLE_ACCOUNT_ERROR

    /**
     * True for any of three values: not logged in, session fetch failure and invalid cookie.
     */
    val isSessionError: Boolean
        get() = error == FidoRegisterError.NOT_LOGGED_IN_ERROR ||
                error == FidoRegisterError.FETCH_SESSION_ERROR ||
                error == FidoRegisterError.INVALID_COOKIE_ERROR

    val isResultCanceled: Boolean
        get() = error == FidoRegisterError.REGISTER_RESULT_CANCELED

    val isNoCreateOption: Boolean
        get() = error == FidoRegisterError.NO_CREATE_OPTION_ERROR

    val isNotAvailable: Boolean
        get() = error == FidoRegisterError.NOT_AVAILABLE_ERROR

    val isLimitOver: Boolean
        get() = error == FidoRegisterError.LIMIT_OVER_ERROR

    val isTimeout: Boolean
        get() = error == FidoRegisterError.REGISTER_TIMEOUT_ERROR
}
