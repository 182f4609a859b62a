/*
 * Single-method interface, so a lambda can map an account to an index.
 */
package prefs

import account.AccountModel

fun interface AccountIndexResolver {
    fun resolveIndex(account: AccountModel): Int
}
