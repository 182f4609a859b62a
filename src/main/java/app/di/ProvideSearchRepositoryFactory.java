package app.di;

import app.imap4.MessageSender;
import app.auth.GoogleTokenClient;

public final class ProvideSearchRepositoryFactory implements n8.a_2 {
    /**
     * createSmtpClient receives the GoogleTokenClient and yields the MessageSender.
     */
    public static MessageSender provide(ApiFactoryModule instance, GoogleTokenClient googleTokenClient) {
        return m8.b_2.c(instance.createSmtpClient(googleTokenClient));
    }
}
