package app.di

import android.content.Context
import account.log.repository.AccountLogRepositoryImpl
import account.repository.AccountRepository
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import modelcache.ModelCacheWrapper

class MailSyncModule {

    /**
     * A fresh ModelCacheWrapper is made on each call, so repositories from separate calls never
     * share a cache. resolveAccountStore passes its argument straight through.
     */
    fun createMailSyncRepository(
        context: Context,
        database: AppDatabase
    ) = AccountLogRepositoryImpl(
        database.accountDao(),
        database.folderDao(),
        database.accountLogDao(),
        AccountConfigHolder.config,
        ModelCacheWrapper(),
        resolveAccountStore = {
            AccountConfigHolder.resolveAccountStore(context, it)
        },
    ) as AccountRepository

}
