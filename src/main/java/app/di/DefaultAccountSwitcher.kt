/*
 * Resolves an IMAP session pool for an account. It reuses a pool from the shared cache when one
 * exists. Otherwise it creates a new one, drains it and caches it under the account's
 * authentication id.
 */
package app.di

import account.AccountModel
import android.content.Context
import app.auth.GoogleTokenClient
import app.cache.ConnectionPoolCache
import app.emoji2.ImapSession
import app.emoji2.ImapSessionPool
import app.mail.store.AccountDao
import http.body.ConnectionPool

class DefaultAccountSwitcher(
    private val context: Context,
    private val accountDao: AccountDao,
    private val accountCache: ConnectionPoolCache,
    private val tokenClient: GoogleTokenClient?
) : AccountSwitcher {

    // Only mail-address-based accounts get a session pool; pools are cached per authentication id.
    private fun getOrCreateClient(accountModel: AccountModel): ConnectionPool<ImapSession>? {
        // Non-mail-address accounts and a missing token client both give null; the IMAP lambdas in
        // the modules turn that null into IllegalStateException.
        if (!accountModel.isMailAddressBased || tokenClient == null) {
            return null
        }

        var connectionPool = accountCache.getConnectionPool(accountModel.authenticationId)

        if (connectionPool != null) return connectionPool

        if (!accountModel.isMailAddressBased) return null
        // The new pool is built from the token client and the raw value of the authentication id,
        // and drain is called on it before it is stored.
        connectionPool = ImapSessionPool(tokenClient, accountModel.authenticationId.value)
        connectionPool.drain()

        // Once stored, later calls for the same authentication id return this same pool instead of
        // building another.
        accountCache.putConnectionPool(accountModel.authenticationId, connectionPool)
        return connectionPool
    }

    override fun getClient(account: AccountModel): ConnectionPool<ImapSession>? {
        return getOrCreateClient(account)
    }
}
