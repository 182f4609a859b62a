package app.di;

import dagger.internal.Preconditions;
import mail.send.MailSendService;
import app.imap4.MessageSender;

public final class MailSendServiceFactory {
    /**
     * Built by createSendMessageRepository around the message sender. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static MailSendService provideMailSendService(SendMessageModule sendMessageModule, MessageSender messageSender) {
        return Preconditions.checkNotNullFromProvides(sendMessageModule.createSendMessageRepository(messageSender));
    }
}
