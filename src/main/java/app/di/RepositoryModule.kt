/*
 * Builds four quatevel interfaces from app implementations. The SymeNia adapter wraps the data
 * store, and the account-sync source combines the app-behavior API and store with
 * AccountConfigHolder's config. The OS version check takes no input, and the eligibility check
 * resolves an account's store by name on each call.
 */
package app.di

import quatevel.AccountEligibilityCheck
import quatevel.AccountSyncSource
import quatevel.DomainSettingsSource
import quatevel.OsVersionCheck
import android.content.Context
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.datastore.symenia.SymeNiaDataStore
import app.mail.AccountConfigHolder
import app.mail.repository.UserAccountPredicate
import app.repository.symenia.SymeNiaConfigAdapter
import app.repository.symenia.SymeNiaConfigRepositoryImpl
import app.repository.symenia.OsVersionChecker

object RepositoryModule {
    fun provideSymeNiaRepository(symeNiaDataStore: SymeNiaDataStore): DomainSettingsSource =
        SymeNiaConfigAdapter(symeNiaDataStore)

    /**
     * AccountConfigHolder.instance.config is read once, when this provider is called, and passed
     * to the repository's constructor, rather than looked up on each repository use.
     */
    fun provideAppBehaviorRepository (
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore
    ): AccountSyncSource = SymeNiaConfigRepositoryImpl(
        appBehaviorJsonApi,
        appBehaviorJsonDataStore,
        AccountConfigHolder.instance.config
    )

    fun provideNoOpRepository(): OsVersionCheck = OsVersionChecker()

    fun provideAccountRepository(context: Context): AccountEligibilityCheck = UserAccountPredicate { account ->
        AccountConfigHolder.instance.resolveAccountStore(context, account.accountName)
    }
}
