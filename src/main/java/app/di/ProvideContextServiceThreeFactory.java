package app.di;

import android.content.Context;

import app.datastore.symenia.SymeNiaDataStore;

public final class ProvideContextServiceThreeFactory {
    /**
     * Builds the SymeNiaDataStore from the supplied Context via provideStore4.
     */
    public static SymeNiaDataStore provide(DataStoreModule instance, Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSymeNiaDataStore(context));
    }
}
