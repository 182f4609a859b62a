package app.di

import android.content.Context
import account.log.repository.AccountLogRepositoryImpl
import account.repository.AccountRepository
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import mail.filter.FilterCounter

class MailSyncModule {

    /**
     * A fresh FilterCounter is made on each call, so repositories from separate calls never
     * share a counter. userAccountConfigObserver passes its argument straight through.
     */
    fun createMailSyncRepository(
        context: Context,
        database: AppDatabase
    ) = AccountLogRepositoryImpl(
        database.accountDao(),
        database.folderDao(),
        database.collaborationConfigDao(),
        AccountConfigHolder.config,
        FilterCounter(),
        userAccountConfigObserver = {
            AccountConfigHolder.resolveAccountStore(context, it)
        },
    ) as AccountRepository

}
