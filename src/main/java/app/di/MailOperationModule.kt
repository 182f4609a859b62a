/*
 * Builds a MailOperationUseCase around the given MailSyncService, and each call returns a new
 * instance.
 */
package app.di

import app.repository.MailSyncService
import mail.browsing.MailOperationUseCase

class MailOperationModule {
	fun provideMailOperationUseCase(
		mailOperationRepository: MailSyncService
	): MailOperationUseCase {
		return MailOperationUseCase(mailOperationRepository)
	}
}
