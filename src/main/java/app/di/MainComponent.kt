package app.di

import app.account.AccountUseCase
import app.account.MigrationUseCase
import mail.browsing.BrandColorUseCase
import mail.browsing.FolderUseCase
import mail.browsing.InitialSyncUseCase
import mail.browsing.MailBrowsingUseCase2
import mail.browsing.MailOperationUseCase
import mail.browsing.MailSendUseCase
import mail.browsing.MessageFilterUseCase
import mail.browsing.RemoteNotificationUseCase

/**
 * The use cases the main graph exposes. Callers get each one by its declared type, not by the
 * method name.
 */
interface MainComponent {
	fun accountUseCase(): AccountUseCase
	fun folderUseCase(): FolderUseCase
	fun localNotificationUseCase(): RemoteNotificationUseCase

	fun accountSettingsUseCase(): MigrationUseCase
	fun mailSendUseCase(): MailSendUseCase
	fun mailSaveUseCase(): MessageFilterUseCase
	fun getSyncRepository(): InitialSyncUseCase

	fun brandColorUseCase(): BrandColorUseCase

	fun mailOperationUseCase(): MailOperationUseCase

	fun mailFetchUseCase(): MailBrowsingUseCase2
}
