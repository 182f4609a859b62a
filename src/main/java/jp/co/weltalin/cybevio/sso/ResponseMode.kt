/*
 * One response mode, whose string form is "json".
 */
package jp.co.weltalin.cybevio.sso

enum class ResponseMode(val value: String) {
    JSON("json");
}
