package app.di;

import quatevel.DomainSettingsSource;
import m8.b_2;
import n8.a_2;
import app.datastore.symenia.SymeNiaDataStore;

public final class ProviderFactory implements a_2 {
    /**
     * Built by RepositoryModule.instance.provideSymeNiaRepository from the data store and
     * passed through b_2.c.
     */
    public static DomainSettingsSource provideDomainSettingsSource(SymeNiaDataStore symeNiaDataStore) {
        return b_2.c(RepositoryModule.instance.provideSymeNiaRepository(symeNiaDataStore));
    }
}
