package app.di;

import android.content.Context;

import list.display.DisplayCountStore;

public final class ProvideContextServiceFiveFactory implements n8.a_2 {
    /**
     * Builds the DisplayCountStore from the supplied Context via provideStore6.
     */
    public static DisplayCountStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore6(context));
    }
}
