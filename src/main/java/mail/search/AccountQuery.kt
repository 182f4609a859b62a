package mail.search

import task.Flow2

interface AccountQuery {
    /**
     * Results come as a list, so callers must handle zero or several rows.
     */
    fun findAccounts(accountId: Long): Flow2<List<AccountDatabaseViewDto>>
}
