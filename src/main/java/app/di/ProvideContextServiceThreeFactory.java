package app.di;

import android.content.Context;

import app.datastore.symenia.SymeNiaDataStore;

public final class ProvideContextServiceThreeFactory implements n8.a_2 {
    /**
     * Builds the SymeNiaDataStore from the supplied Context via provideStore4.
     */
    public static SymeNiaDataStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore4(context));
    }
}
