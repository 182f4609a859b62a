/*
 * Obtains the ImapMessageDetailApi from ApiFactoryModule.createMessageStore, which takes no
 * arguments.
 */
package app.di;

import app.messagedetail.imap.ImapMessageDetailApi;

public final class ProvideNotificationRepositoryFactory {
    public static ImapMessageDetailApi provide(ApiFactoryModule instance) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createMessageStore());
    }
}
