/*
 * Builds the MailboxRepository as a DataProvisionRepositoryImpl from the app-behavior JSON API,
 * its local data store and the accounts API. It also passes two per-account lambdas: one gets a
 * client from MailApis and the other resolves the account store by account name.
 */
package app.di

import android.content.Context
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mail.repository.DataProvisionRepositoryImpl
import app.repository.MailboxRepository
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi

class AccountBehaviorModule {

    fun provideAccountBehavior(
        context: Context,
        accountsApi: JwsAccountsApi,
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore
    ): MailboxRepository {

        // Both lambdas capture the context and do their work only when the repository calls them,
        // once per account passed in.
        return DataProvisionRepositoryImpl(
            appBehaviorJsonApi,
            appBehaviorJsonDataStore,
            accountsApi,
            { account ->
                MailApis.getClientForAccount(context, account)
            },
            { accountModel ->
                AccountConfigHolder.instance.resolveAccountStore(context, accountModel.accountName)
            }
        )
    }
}
