/*
 * Builds the search history, reminder and inbox services repositories, each around one DAO from
 * AppDatabase, plus a MigrationUseCase that takes them along with other account repositories. The
 * three DAO-backed repositories must be provided first, since provideAccountUseCase receives them
 * as arguments. Account config comes in two forms: a resolver through AccountConfigHolder, and an
 * older UserAccountConfig built directly from the Context and the account name.
 */
package app.di

import android.content.Context
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import app.account.MigrationUseCase
import app.mail.AccountConfigHolder
import app.mail.migration.UserAccountConfig
import app.mail.repository.InboxServicesCleaner
import app.mail.repository.RemindNotificationRepositoryImpl
import app.mail.repository.SearchHistoryRepositoryImpl
import app.repository.AccountRepository
import app.repository.MessageCountRepository
import app.repository.RefreshableRepository
import app.repository.ReloadableRepository
import app.repository.ReminderScheduler
import app.repository.SearchHistoryRepository
import settings.AppSettingsSource

class StorageModule2 {
	/**
	 * Each DAO-backed provider wraps one DAO and returns a new repository on every call.
	 */
	fun provideSearchHistoryRepository(database: AppDatabase): SearchHistoryRepository {
		return SearchHistoryRepositoryImpl(database.searchHistoryDao())
	}

	fun provideReminderNotificationRepository(database: AppDatabase): ReminderScheduler {
		return RemindNotificationRepositoryImpl(database.reminderDao())
	}

	/**
	 * Returned as RefreshableRepository, which provideAccountUseCase takes as its
	 * inboxServicesRepository argument.
	 */
	fun provideInboxServicesRepository(database: AppDatabase): RefreshableRepository {
		return InboxServicesCleaner(database.inboxServicesDao())
	}

	/**
	 * Every argument to MigrationUseCase is passed by name, so their order here need not follow
	 * its constructor. brileTraRepository, an AppSettingsSource, is handed on unchanged.
	 */
	fun provideAccountUseCase(
		context: Context,
		accountRepository: AccountRepository,
		searchHistoryRepository: SearchHistoryRepository,
		reminderNotificationRepository: ReminderScheduler,
		inboxServicesRepository: RefreshableRepository,
		iconImageRepository: ReloadableRepository,
		highlightNotificationRepository: MessageCountRepository,
		brileTraRepository: AppSettingsSource
	): MigrationUseCase {
		// The two account lambdas run per call, so a store is resolved for each account name when
		// asked. globalConfig is read from AccountConfigHolder once, here.
		return MigrationUseCase(
			context = context,
			accountRepository = accountRepository,
			searchHistoryRepository = searchHistoryRepository,
			reminderNotificationRepository = reminderNotificationRepository,
			inboxServicesRepository = inboxServicesRepository,
			userAccountConfigResolver = { name:String ->
				AccountConfigHolder.instance.resolveAccountStore(context, yid = name)
			},
			userAccountConfigOldResolver = { name ->
				UserAccountConfig(
					context,
					name
				)
			},
			globalConfig = AccountConfigHolder.instance.config,
			iconImageRepository = iconImageRepository,
			highlightNotificationRepository = highlightNotificationRepository,
			brileTraRepository = brileTraRepository
		)
	}
}
