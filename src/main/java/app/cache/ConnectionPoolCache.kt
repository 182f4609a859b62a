/*
 * Holds one connection pool of IMAP sessions per authentication id in a plain map, so a later put
 * for the same id replaces the earlier pool.
 */
package app.cache

import app.emoji2.ImapSession
import http.body.ConnectionPool
import mail.model.AuthenticationId

/**
 * 認証IDごとにConnectionPoolをキャッシュする
 */
class ConnectionPoolCache {

    private val connectionPools: MutableMap<AuthenticationId, ConnectionPool<ImapSession>> = mutableMapOf()

    fun getConnectionPool(authenticationId: AuthenticationId): ConnectionPool<ImapSession>? {
        return connectionPools[authenticationId]
    }

    fun putConnectionPool(authenticationId: AuthenticationId, connectionPool: ConnectionPool<ImapSession>) {
        connectionPools[authenticationId] = connectionPool
    }
}
