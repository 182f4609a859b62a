/*
 * Lists the ways FIDO registration can fail, each with a short message that FidoRegisterException
 * passes to Exception as its message.
 */
package jp.co.weltalin.cybevio.sso.fido

internal enum class FidoRegisterError(val message: String) {
    NOT_AVAILABLE_ERROR("not available error"),
    NOT_LOGGED_IN_ERROR("not logged in error"),
    FETCH_SESSION_ERROR("fetch session error"),
    FETCH_ATTESTATION_OPTIONS_ERROR("fetch attestation options error"),
    PARSE_ATTESTATION_OPTIONS_ERROR("parse attestation options error"),
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    /**
     * Kept apart from REGISTER_CANCEL_ERROR; FidoRegisterException tests the two through separate
     * properties, isResultCanceled and isCancelError.
     */
    REGISTER_RESULT_CANCELED("register result canceled"),
    REGISTER_CONSTRAINT_ERROR("register constraint error"),
    REGISTER_NOT_ALLOWED_ERROR("register not allowed error"),
    REGISTER_TIMEOUT_ERROR("register timeout error"),
    /**
     * FidoRegisterActivity resets the stored FIDO log times to 0 when registration fails with this
     * error.
     */
    REGISTER_INVALID_STATE_ERROR("register invalid state error"),
    REQUEST_ATTESTATION_RESULT_ERROR("request attestation result error"),
    INVALID_COOKIE_ERROR("invalid cookie error"),
    LIMIT_OVER_ERROR("limit over error"),
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    REGISTER_CANCEL_ERROR("cancel error"),
    /**
     * Raised by FidoRegisterActivity when a result reaches an activity recreated on the legacy
     * path.
     */
    LIFECYCLE_ERROR("activity lifecycle error"),
    UNKNOWN_ERROR("unknown error"),
    GOOGLE_ACCOUNT_ERROR("google account error"),
    NO_CREATE_OPTION_ERROR("no create option error"),
    SYSTEM_ERROR("system error")
}
