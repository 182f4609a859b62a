/*
 * Obtains the ImapUidAndDateApi from ApiFactoryModule.createSyncStore with no arguments.
 */
package app.di;

import app.imap3.ImapUidAndDateApi;

public final class ProvideProfileRepositoryFactory {
    public static ImapUidAndDateApi provide(ApiFactoryModule instance) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createSyncStore());
    }
}
