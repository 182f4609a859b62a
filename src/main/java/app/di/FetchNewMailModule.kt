package app.di

import android.content.Context
import app.cyvano.CyvaNoNewMailApi
import app.cyvano.CyvaNoNewMailApiImpl
import app.mail.AccountConfigHolder
import app.mail.fetch.ImapNewMailFetcher
import app.mail.fetch.NewMailFetcher
import app.mail.repository.ImapNotificationRepository
import app.repository.MessageListRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

object FetchNewMailModule {

	/**
	 * Takes no dependencies; each call builds a new CyvaNoNewMailApiImpl.
	 */
	fun provideFetchNewMailApi(

	): CyvaNoNewMailApi {
		return CyvaNoNewMailApiImpl()
	}

	/**
	 * When accountSwitcher has no client for an account, the provider throws
	 * IllegalStateException, so a fetch stops there instead of going on with null.
	 */
	fun provideFetchNewMailApiService(
		accountSwitcher: AccountSwitcher,
		fetchNewMailApi: CyvaNoNewMailApi
	): NewMailFetcher {
		return ImapNewMailFetcher(
			fetchNewMailApi,
			imapClientProvider = { account ->
				accountSwitcher.getClient(account) ?: throw IllegalStateException("")
			}
		)
	}

	fun provideFetchNewMailRepository(
		context: Context,
		fetchNewMailApiService: NewMailFetcher,
		database: AppDatabase
	): MessageListRepository {
		// All three DAOs come from the same database. Account preferences are resolved by
		// accountName each time the lambda runs.
		return ImapNotificationRepository(
			context = context,
			messageDao = database.newMailStoredDao(),
			userIdentityDao = database.folderStoredDao(),
			searchHistoryDao = database.newMailNotificationStoredDao(),
			fetchNewMailApiService = fetchNewMailApiService,
			accountPreferencesProvider = { account ->
				AccountConfigHolder.instance.resolveAccountStore(context, accountName = account.accountName)
			}
		)
	}
}
