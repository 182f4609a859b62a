package app.di

import app.repository.MailSyncService
import mail.browsing.MailOperationExecutor

class MailOperationModule {
	/**
	 * Wraps the sync service; the executor gets no other dependency here.
	 */
	fun provideMailOperationUseCase(
		mailOperationRepository: MailSyncService
	): MailOperationExecutor {
		return MailOperationExecutor(mailOperationRepository)
	}
}
