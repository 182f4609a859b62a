/*
 * Lowercase labels that isFailing compares against each lowercased verdict.
 */
package mail.auth

sealed class Verdict(val label: String) {
    object Pass : Verdict("pass")
    object Fail : Verdict("fail")
}
