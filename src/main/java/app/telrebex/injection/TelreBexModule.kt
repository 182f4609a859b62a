package app.telrebex.injection

import android.content.Context
import app.account.AccountUseCase
import app.telrebex.data.TelreBexDataStore
import app.telrebex.usecase.TelreBexUseCase
import app.di.AccountUseCaseEntryPoint
import app.mail.AccountConfigHolder
import app.entrypoint.EntryPoints
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper

object TelreBexModule  {

    private fun createAccountUseCase(applicationContext: Context): AccountUseCase {
        return EntryPoints.get(applicationContext, AccountUseCaseEntryPoint::class.java).accountUseCase()
    }

    private fun createDataStore(context: Context): TelreBexDataStore {
        return TelreBexDataStore(
            context
        )
    }

    private fun createMigration(context: Context): AccountTokenHelper {
        return AccountTokenHelper.from(context)
    }

    /**
     * Each call builds a new use case with its own data store, token helper and account use case.
     * The last argument resolves the account store by account name whenever the lambda runs, not
     * at creation.
     */
    fun createOrganizationUseCase(context: Context): TelreBexUseCase {
        return TelreBexUseCase(
            createDataStore(context),
            createMigration(context),
            createAccountUseCase(context),
            { account ->
                AccountConfigHolder.resolveAccountStore(context, account.accountName)
            }
        )
    }

}
