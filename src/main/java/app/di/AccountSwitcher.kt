/*
 * Contract for getting an IMAP session pool for an account; a null result means no pool is
 * available for that account.
 */
package app.di

import account.AccountModel
import app.emoji2.ImapSession
import http.body.ConnectionPool

interface AccountSwitcher {
    fun getClient(account: AccountModel): ConnectionPool<ImapSession>?
}
