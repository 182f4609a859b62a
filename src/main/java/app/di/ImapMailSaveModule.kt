/*
 * Wraps the given ImapMailSaveApi in a MailSaveRepositoryImpl and exposes it as a MessageComposer.
 */
package app.di

import app.mail.repository.MailSaveRepositoryImpl
import app.mail.save2.ImapMailSaveApi
import app.repository.MessageComposer

class ImapMailSaveModule {

    fun createImapMailSaveRepository(
        imapMailSaveApiService: ImapMailSaveApi
    ) = MailSaveRepositoryImpl(imapMailSaveApiService) as MessageComposer

}
