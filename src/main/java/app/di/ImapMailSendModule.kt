/*
 * Wraps the given MailSendService in a MailSendRepositoryImpl and exposes it to callers as a
 * DraftComposer.
 */
package app.di

import app.mail.repository.MailSendRepositoryImpl
import app.repository.DraftComposer
import mail.send.MailSendService

class ImapMailSendModule {

    fun createImapMailSendRepository(
        imapMailSendApiService: MailSendService
    ) = MailSendRepositoryImpl(imapMailSendApiService) as DraftComposer

}
