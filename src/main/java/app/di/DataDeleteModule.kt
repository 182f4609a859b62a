package app.di

import accountdata.AccountDataDeleteRepository
import android.content.Context
import app.mail.AccountConfigHolder
import de.AccountDataDeleteRepositoryImpl
import mail.browsing.AccountDataDeleteUseCase

/**
 * Provides the repository and the use case that delete an account's stored data.
 */
object DataDeleteModule {
    fun provideAccountDataDeleteRepository(
        context: Context
    ): AccountDataDeleteRepository = AccountDataDeleteRepositoryImpl(context)

    /**
     * The use case keeps its deletion status in the app's global config.
     */
    fun provideAccountDataDeleteUseCase(
        accountDataDeleteRepository: AccountDataDeleteRepository
    ): AccountDataDeleteUseCase = AccountDataDeleteUseCase(
        AccountConfigHolder.config,
        accountDataDeleteRepository,
    )
}
