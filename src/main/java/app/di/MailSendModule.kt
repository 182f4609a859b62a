/*
 * Builds a MailSendUseCase from the send, save and operation repositories. They are passed by
 * position, so their order must match the MailSendUseCase constructor.
 */
package app.di

import app.repository.DraftComposer
import app.repository.MailSyncService
import app.repository.MessageComposer
import mail.browsing.MailSendUseCase

class MailSendModule {
    fun provideMailSendUseCase(
        mailSendRepository: DraftComposer,
        mailSaveRepository: MessageComposer,
        mailOperationRepository: MailSyncService
    ): MailSendUseCase {
        return MailSendUseCase(
            mailSendRepository,
            mailSaveRepository,
            mailOperationRepository
        )
    }
}
