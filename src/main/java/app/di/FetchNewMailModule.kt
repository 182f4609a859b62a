/*
 * Wires new-mail fetching in three steps: a CyvaNoNewMailApi, then a NewMailFetcher that wraps it
 * with a client lookup per account through AccountSwitcher, then an ImapNotificationRepository
 * that takes that fetcher, three DAOs from AppDatabase and a config resolver per account. The
 * fetcher must exist before the repository, since the repository receives it as an argument.
 */
package app.di

import android.content.Context
import app.cyvano.CyvaNoNewMailApi
import app.cyvano.CyvaNoNewMailApiImpl
import app.mail.AccountConfigHolder
import app.mail.fetch.CyvaNoNewMailApiServiceImpl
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

	fun provideFetchNewMailApiService(
		accountSwitcher: AccountSwitcher,
		fetchNewMailApi: CyvaNoNewMailApi
	): NewMailFetcher {
		// The connection pool lambda throws IllegalStateException when the switcher returns no
		// client for the requested account.
		return CyvaNoNewMailApiServiceImpl(
			fetchNewMailApi,
			connectionPoolProvider = { account ->
				accountSwitcher.getClient(account) ?: throw IllegalStateException("")
			}
		)
	}

	fun provideFetchNewMailRepository(
		context: Context,
		fetchNewMailApiService: NewMailFetcher,
		database: AppDatabase
	): MessageListRepository {
		// userAccountConfigResolver looks up the store through the shared AccountConfigHolder by
		// account.accountName each time it is called, using the Context given here.
		return ImapNotificationRepository(
			context = context,
			notificationDao = database.notificationDao(),
			folderDao = database.folderDao(),
			accountAssociationDao = database.accountAssociationDao(),
			fetchNewMailApiService = fetchNewMailApiService,
			userAccountConfigResolver = { account ->
				AccountConfigHolder.instance.resolveAccountStore(context, account.accountName)
			}
		)
	}
}
