/*
 * Builds the AccountApi as a PrivacyPolicyAgreementRepositoryImpl over the app-behavior JSON API
 * and data store. The trailing lambda maps an account to its account store by name through
 * AccountConfigHolder, using the captured context each time it is called.
 */
package app.di

import android.content.Context
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.mail.AccountConfigHolder
import app.mail.account.AccountApi
import privacy.policy.PrivacyPolicyAgreementRepositoryImpl

object AppBehaviorUpdaterModule {

    fun provideAppBehaviorUpdater(
        context: Context,
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore
    ): AccountApi {
        return PrivacyPolicyAgreementRepositoryImpl(
            appBehaviorJsonApi,
            appBehaviorJsonDataStore
        ) { account ->
            AccountConfigHolder.instance.resolveAccountStore(context, account.accountName)
        }
    }
}
