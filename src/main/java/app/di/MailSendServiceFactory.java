package app.di;

import m8.b_2;
import mail.send.MailSendService;
import n8.a_2;
import app.imap4.MessageSender;

public final class MailSendServiceFactory implements a_2 {
    /**
     * Built by createSendMessageRepository around the message sender. The result is passed through
     * b_2.c.
     */
    public static MailSendService provideMailSendService(SendMessageModule sendMessageModule, MessageSender messageSender) {
        return b_2.c(sendMessageModule.createSendMessageRepository(messageSender));
    }
}
