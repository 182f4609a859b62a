/*
 * Builds an AdRepository from one Context by wiring in an AdLoader, an AccountTokenHelper, an
 * AccountUseCase fetched through EntryPoints, and a lambda that resolves an account's store from
 * its account name.
 */
package app.telrebex.injection

import android.content.Context
import app.account.AccountUseCase
import ads2.AdLoader
import app.data.AdRepository
import app.di.UseCaseProvider
import app.mail.AccountConfigHolder
import app.entrypoint.EntryPoints
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper

object TelreBexModule  {

    private fun createAccountUseCase(applicationContext: Context): AccountUseCase {
        return EntryPoints.get(applicationContext, UseCaseProvider::class.java).accountUseCase()
    }

    private fun createDataStore(context: Context): AdLoader {
        return AdLoader(
            context
        )
    }

    private fun createMigration(context: Context): AccountTokenHelper {
        return AccountTokenHelper.from(context)
    }

    /**
     * Nothing is cached here, so each call makes fresh dependencies; the lambda keeps the given
     * context and runs only when AdRepository invokes it with an account.
     */
    fun createOrganizationUseCase(context: Context): AdRepository {
        return AdRepository(
            createDataStore(context),
            createMigration(context),
            createAccountUseCase(context),
            { account ->
                AccountConfigHolder.resolveAccountStore(context, account.accountName)
            }
        )
    }

}
