/*
 * Carries an IssueCookieError as an Exception whose message is error.message.
 */
package jp.co.weltalin.cybevio.sso

@Suppress("unused")
internal class IssueCookieException(val error: IssueCookieError) : Exception(error.message)
