/*
 * Wires the ad-setting objects. provideAdSettingDataUseCase builds the AccountFeatures that
 * provideAdSettingUseCase then wraps in an AdVisibilityUseCase.
 */
package app.di

import android.content.Context
import experiment.ExperimentStatusRepository
import app.mail.AccountConfigHolder
import app.mail.repository.AccountAdStatusProvider
import app.repository.AccountFeatures
import mail.browsing.AdVisibilityUseCase

object AdSettingModule {

    fun provideAdSettingUseCase(
        adSettingRepository: AccountFeatures
    ): AdVisibilityUseCase {
        return AdVisibilityUseCase(adSettingRepository)
    }

    fun provideAdSettingDataUseCase(
        context: Context,
        miffyService: ExperimentStatusRepository
    ): AccountFeatures {
        return AccountAdStatusProvider(
            miffyService
        ) {
            // The store is looked up by the account's name when the provider calls this lambda,
            // not when it is built, using the captured Context.
            AccountConfigHolder.resolveAccountStore(context, it.accountName)
        }
    }
}
