/*
 * Builds the AccountSwitcher as a DefaultAccountSwitcher from the database's account DAO, the
 * given connection-pool cache and the token client, so any pool it creates is stored in that
 * shared cache.
 */
package app.di

import android.content.Context
import app.auth.GoogleTokenClient
import app.cache.ConnectionPoolCache
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class AccountSwitcherModule {

    fun provideAccountSwitcher(
        context: Context,
        database: AppDatabase,
        accountCache: ConnectionPoolCache,
        tokenClient: GoogleTokenClient
    ): AccountSwitcher {
        return DefaultAccountSwitcher(
            context,
            database.accountDao(),
            accountCache,
            tokenClient
        )
    }
}
