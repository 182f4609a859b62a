package app.di;

import quatevel.DomainSettingsSource;
import dagger.internal.Preconditions;
import app.datastore.symenia.SymeNiaDataStore;

public final class ProviderFactory {
    /**
     * Built by RepositoryModule.INSTANCE.provideSymeNiaRepository from the data store and
     * passed through Preconditions.checkNotNullFromProvides.
     */
    public static DomainSettingsSource provideDomainSettingsSource(SymeNiaDataStore symeNiaDataStore) {
        return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideSymeNiaRepository(symeNiaDataStore));
    }
}
