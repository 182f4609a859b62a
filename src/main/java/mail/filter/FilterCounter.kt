/*
 * Resolves an account's index as the size of its cached filter list, or -1 when the cache returns
 * no list.
 */
package mail.filter

import account.AccountModel
import app.mail.util.SessionCache
import prefs.AccountIndexResolver

class FilterCounter : AccountIndexResolver {
    override fun resolveIndex(account: AccountModel): Int {
        return SessionCache.getFilters(account.accountName)?.size ?: -1
    }
}
