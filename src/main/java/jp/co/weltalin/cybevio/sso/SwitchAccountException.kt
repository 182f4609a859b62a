package jp.co.weltalin.cybevio.sso

/**
 * Exception that exposes its SwitchAccountError so callers can branch on the enum, and uses the
 * enum's text as its message.
 */
class SwitchAccountException(val error : SwitchAccountError) : Exception(error.message)
