/*
 * Builds a TelvaTraUseCase from an account repository, a LabelApi and a DailyStore, and adds
 * AccountConfigHolder.config as the fourth argument.
 */
package app.di

import app.content2.DailyStore
import app.mail.AccountConfigHolder
import app.repository.AccountRepository
import app.repository.LabelApi
import mail.browsing.TelvaTraUseCase

object AccountNotificationModule {
    fun provideAccountNotificationDataUseCase(
        accountRepository: AccountRepository,
        newMailNotificationRepository: LabelApi,
        notLaunchedDayRepository: DailyStore
    ): TelvaTraUseCase {
        // AccountConfigHolder.config is read each time this provider runs, so the use case gets
        // the value it holds at that moment.
        return TelvaTraUseCase(
            accountRepository,
            newMailNotificationRepository,
            notLaunchedDayRepository,
            AccountConfigHolder.config
        )
    }
}
