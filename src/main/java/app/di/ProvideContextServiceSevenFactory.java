package app.di;

import android.content.Context;

import lanvofen.AccountStateStore;

public final class ProvideContextServiceSevenFactory implements n8.a_2 {
    /**
     * Builds the AccountStateStore from the supplied Context via provideStore8.
     */
    public static AccountStateStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore8(context));
    }
}
