/*
 * Wraps a MessageSender in an ImapMailSender and exposes it as a MailSendService.
 */
package app.di

import app.imap4.MessageSender
import mail.send.ImapMailSender
import mail.send.MailSendService

class SendMessageModule {

    fun createSendMessageRepository(
        sendMessageApi: MessageSender
    ) = ImapMailSender(sendMessageApi) as MailSendService

}
