package app.di

import account.infrastructure.AccountRepositoryImpl
import android.content.Context
import app.cache.ConnectionPoolCache
import app.repository.AccountRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper

class AccountModule {

    /**
     * A new cache is made on each call, so a caller that wants one shared pool must keep the
     * instance.
     */
    fun createConnectionPoolCache() = ConnectionPoolCache()

    /**
     * The account store comes first, then the account, account association and account information DAOs, in
     * constructor order.
     */
    fun createAccountMigrationRepository(
        database: AppDatabase,
        accountStore: CybeVioHelper
    ) = AccountRepositoryImpl(
        accountStore,
        database.accountDao(),
        database.accountAssociationDao(),
        database.accountInformationDao(),
    ) as AccountRepository

    fun createAccountStore(context: Context) = CybeVioHelper.from(context)

}
