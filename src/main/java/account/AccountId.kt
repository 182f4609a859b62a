/*
 * Wraps a numeric account identifier in its own type; AccountModel defaults it to 0.
 */
package account

data class AccountId(val value: Long)
