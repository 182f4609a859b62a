/*
 * Obtains ImapMessageOperations from ApiFactoryModule.createImapMessageOperations, with no
 * arguments.
 */
package app.di;

import app.telsatro.ImapMessageOperations;

public final class ProvideSettingsRepositoryFactory {
    public static ImapMessageOperations provide(ApiFactoryModule instance) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createImapMessageOperations());
    }
}
