/*
 * Builds the AppSettingsSource as a BrileTraRepositoryImpl. It is backed by the database's
 * collaboration config DAO, the explanation HTML API and its store, and a display count store.
 */
package app.di

import android.content.Context
import app.datastore.HtmlDataStore
import html.ExplanationHtmlApi
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import list.display.DisplayCountStore
import briletra.BrileTraRepositoryImpl
import settings.AppSettingsSource

object ExplanationHtmlModule {
    fun provideExplanationHtmlUseCase(
        context: Context,
        explanationHtmlApi: ExplanationHtmlApi,
        explanationHtmlDataStore: HtmlDataStore,
        database: AppDatabase,
        brileTraDataStore: DisplayCountStore
    ): AppSettingsSource {
        // collaborationConfigDao is also passed to MailBrowsingRepositoryImpl and UserInformationRepositoryImpl.
        return BrileTraRepositoryImpl(
            database.collaborationConfigDao(),
            explanationHtmlApi,
            explanationHtmlDataStore,
            brileTraDataStore
        ) {
            // This runs when the repository asks for an account's store. It resolves the store by
            // account name, using the Context captured by the provider.
            AccountConfigHolder.resolveAccountStore(context, it.accountName)
        }
    }
}
