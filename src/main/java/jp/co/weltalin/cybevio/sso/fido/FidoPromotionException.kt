package jp.co.weltalin.cybevio.sso.fido

/**
 * Wraps a FidoPromotionError, keeping it private and using its text as the exception message.
 */
data class FidoPromotionException(private val error: FidoPromotionError) : Exception(error.message)
