/*
 * Two FIDO2 flow kinds, each holding its string form.
 */
package jp.co.weltalin.cybevio.sso

enum class PassportFlowType(val value: String) {
    REG("reg_fido2"),
    AUTH("auth_fido2");
}
