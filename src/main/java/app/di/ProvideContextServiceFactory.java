package app.di;

import android.content.Context;

import appeal.AppealDataStore;

public final class ProvideContextServiceFactory implements n8.a_2 {
    /**
     * Builds the AppealDataStore from the supplied Context via provideStore2.
     */
    public static AppealDataStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore2(context));
    }
}
