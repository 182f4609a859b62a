/*
 * Failure kinds for an account switch; each message becomes the SwitchAccountException message.
 */
package jp.co.weltalin.cybevio.sso

enum class SwitchAccountError(val message: String) {
    NETWORK_ERROR("network error"),
    NEED_RELOGIN_ERROR("need relogin error"),
    SYSTEM_SERVER_ERROR("system server error"),
}
