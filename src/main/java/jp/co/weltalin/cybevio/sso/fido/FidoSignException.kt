package jp.co.weltalin.cybevio.sso.fido

/**
 * FIDO Login Exception class.
 * @param error Fido sign error
 */
data class FidoSignException(private val error: FidoSignError) : Exception(error.message) {
    /**
     * Lifecycle error
     *
     * @return True if the error is lifecycle error
     */
    fun isLifecycleError(): Boolean {
        // FidoSignActivity raises LIFECYCLE_ERROR when a FIDO result arrives after the activity
        // was recreated.
        return when (error) {
            FidoSignError.LIFECYCLE_ERROR -> true
            else -> false
        }
    }

    /**
     * Sign cancel error
     *
     * @return True if the error is sign cancel error
     */
    fun isSignCancelError(): Boolean {
        return when (error) {
            FidoSignError.SIGN_CANCEL_ERROR -> true
            else -> false
        }
    }

    /**
     * Sign not allowed error
     *
     * @return True if the error is sign is not allowed error
     */
    fun isSignNotAllowedError(): Boolean {
        // FidoSignActivity.handleError uses this check to decide whether to record the current
        // time.
        return when (error) {
            FidoSignError.SIGN_NOT_ALLOWED_ERROR -> true
            else -> false
        }
    }

    /**
     * Availability error
     *
     * @return True if the error is availability error
     */
    fun isAvailabilityError(): Boolean {
        // NOT_AVAILABLE_ERROR and NOT_LOGGED_IN_ERROR are both treated as availability errors.
        // Every other value returns false.
        return when (error) {
            FidoSignError.NOT_AVAILABLE_ERROR, FidoSignError.NOT_LOGGED_IN_ERROR -> true
            else -> false
        }
    }

    /**
     * Sign timeout error
     *
     * @return True if the error is sign timeout error
     */
    fun isSignTimeoutError(): Boolean {
        return when (error) {
            FidoSignError.SIGN_TIMEOUT_ERROR -> true
            else -> false
        }
    }

    /**
     * KeyId not found error
     *
     * @return True if the error is credential not found error
     */
    fun isKeyIdNotFound(): Boolean {
        return when (error) {
            FidoSignError.NOT_FOUND_KEYID_ERROR -> true
            else -> false
        }
    }
}
