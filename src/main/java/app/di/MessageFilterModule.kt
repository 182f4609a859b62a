/*
 * Provides two filter objects. One is an AccountSettingsStore built on the experiment status
 * repository. The other is a TelsaTro built as MessageFilterRepositoryImpl over the filter API, a
 * per-account client, the account config and the filter size store.
 */
package app.di

import android.content.Context
import experiment.ExperimentStatusRepository
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mail.repository.MiffyFilterRepositoryImpl
import app.repository.AccountSettingsStore
import repository.messagefilter.MessageFilterRepositoryImpl
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApi
import mail.messagefilter.MessageFilterSizeStore
import messagefilter.TelsaTro

object MessageFilterModule {

    fun provideMiffyFilterDataUseCase(
        miffyService: ExperimentStatusRepository,
    ): AccountSettingsStore {
        return MiffyFilterRepositoryImpl(
            miffyService
        )
    }

    fun provideMessageFilterDataUseCase(
        context: Context,
        messageFilterApi: MessageFilterApi,
        messageFilterDataStore: MessageFilterSizeStore,
    ): TelsaTro {
        // The client lambda asks MailApis for a client for each account when it is called.
        // AccountConfigHolder.config is read only once, when this provider runs.
        return MessageFilterRepositoryImpl(
            messageFilterApi, { MailApis.getClientForAccount(context, it) },
            AccountConfigHolder.config,
            messageFilterDataStore
        )
    }

}
