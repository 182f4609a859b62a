/*
 * Obtains the ImapSaveMessageApi from ApiFactoryModule.createImapSaveMessageApi and rejects a null
 * result.
 */
package app.di;

import app.mail.save.ImapSaveMessageApi;

public final class ProvideCacheRepositoryFactory {
    public static ImapSaveMessageApi provide(ApiFactoryModule instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createImapSaveMessageApi());
    }
}
