/*
 * Turns an e_2 exception into a FidoRegisterError by checking its runtime type in order. For a_2,
 * the value from c() picks the branch. In two of those branches, the text from a() refines the
 * result by exact match, and unknown texts fall back to a constraint or not-allowed error. Any
 * type not listed yields SYSTEM_ERROR.
 */
package jp.co.weltalin.cybevio.sso.fido

import w2.c_2
import w2.e_2
import w2.g_2
import w2.i_2
import x2.b0_2
import x2.b_2
import x2.l_2
import x2.p_2
import x2.z_2
import y2.a_2

private fun mapSetupError(e: a_2) = when (e.a()) {
    "Screen lock is missing." -> FidoRegisterError.NOT_AVAILABLE_ERROR
    "Google account is missing." -> FidoRegisterError.GOOGLE_ACCOUNT_ERROR
    else -> FidoRegisterError.REGISTER_CONSTRAINT_ERROR
}

/**
 * Two distinct texts both map to cancel, and any other text is treated as not allowed.
 */
private fun mapCancelOrNotAllowedError(e: a_2) = when (e.a()) {
    "Unable to get sync account." -> FidoRegisterError.REGISTER_CANCEL_ERROR
    "Unable to create key during registration" -> FidoRegisterError.REGISTER_CANCEL_ERROR
    else -> FidoRegisterError.REGISTER_NOT_ALLOWED_ERROR
}

fun e_2.toFidoRegisterError(): FidoRegisterError = when (this) {
    is a_2 -> {
        // map by the DOM error carried by the exception
        when (c()) {
            is p_2 -> mapCancelOrNotAllowedError(this)
            is b_2 -> mapSetupError(this)
            is z_2 -> FidoRegisterError.REGISTER_TIMEOUT_ERROR
            is l_2 -> FidoRegisterError.REGISTER_INVALID_STATE_ERROR
            is b0_2 -> FidoRegisterError.UNKNOWN_ERROR
            else -> FidoRegisterError.SYSTEM_ERROR
        }
    }

    is c_2 -> FidoRegisterError.REGISTER_CANCEL_ERROR
    is i_2 -> FidoRegisterError.UNKNOWN_ERROR
    is g_2 -> FidoRegisterError.NO_CREATE_OPTION_ERROR
    else -> FidoRegisterError.SYSTEM_ERROR
}
