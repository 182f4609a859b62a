/*
 * Obtains the MessageFetchApi from ApiFactoryModule.createResetStore with no arguments.
 */
package app.di;

import imap3.MessageFetchApi;

public final class ProvideUserRepositoryFactory {
    public static MessageFetchApi provide(ApiFactoryModule instance) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createResetStore());
    }
}
