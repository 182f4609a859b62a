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
 * property name.
 */
interface MainComponent {
	val accountUseCase: AccountUseCase
	val folderUseCase: FolderUseCase
	val localNotificationUseCase: RemoteNotificationUseCase

	val accountSettingsUseCase: MigrationUseCase
	val mailSendUseCase: MailSendUseCase
	val mailSaveUseCase: MessageFilterUseCase
	val telvaTraUseCase: InitialSyncUseCase

	val brandColorUseCase: BrandColorUseCase

	val mailOperationUseCase: MailOperationUseCase

	val mailFetchUseCase: MailBrowsingUseCase2
}
