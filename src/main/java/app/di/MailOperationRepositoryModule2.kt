/*
 * Builds the MailSyncService as a MailOperationRepositoryImpl that stores queued actions and
 * message info through AppDatabase DAOs. For each account, it chooses which operation service and
 * which message fetcher to call.
 */
package app.di

import app.mail.repository.MailOperationRepositoryImpl
import app.mail.operation2.DefaultMailOperationApiService
import app.mail.operation2.ImapMailOperationApiService
import app.message.DefaultGetMessageService
import app.message.ImapMessageFetcher
import app.repository.MailSyncService
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class MailOperationRepositoryModule2 {
	fun provideMailOperationRepository(
		database:AppDatabase,
		imapMailOperationApiService: ImapMailOperationApiService,
		defaultMailOperationApiService: DefaultMailOperationApiService,
		imapGetMessageApiService: ImapMessageFetcher,
		defaultGetMessageApiService: DefaultGetMessageService
	): MailSyncService {
		return MailOperationRepositoryImpl(
			actionQueueDao = database.actionQueueDao(),
			messageInfoDao = database.messageInfoDao(),
			mailOperationApiServiceResolver = { account ->
				if (account.isMailAddressBased) {
					imapMailOperationApiService
				} else {
					defaultMailOperationApiService
				}
			},
			getMessageApiServiceResolver = { account ->
				if (account.isMailAddressBased) {
					imapGetMessageApiService
				} else {
					defaultGetMessageApiService
				}
			}
		)
	}
}
