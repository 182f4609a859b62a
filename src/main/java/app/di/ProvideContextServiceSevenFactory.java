package app.di;

import android.content.Context;

import lanvofen.AccountStateStore;

public final class ProvideContextServiceSevenFactory {
    /**
     * Builds the AccountStateStore from the supplied Context via provideAccountStateStore.
     */
    public static AccountStateStore provide(DataStoreModule instance, Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAccountStateStore(context));
    }
}
