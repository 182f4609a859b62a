/*
 * Builds the MessageSender from a GoogleTokenClient via ApiFactoryModule.createSmtpClient.
 */
package app.di;

import app.imap4.MessageSender;
import app.auth.GoogleTokenClient;

public final class ProvideSearchRepositoryFactory {
    public static MessageSender provide(ApiFactoryModule instance, GoogleTokenClient googleTokenClient) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createSmtpClient(googleTokenClient));
    }
}
