/*
 * Creates the DisplayCountStore from the Context through a DataStoreModule instance.
 */
package app.di;

import android.content.Context;

import list.display.DisplayCountStore;

public final class ProvideContextServiceFiveFactory {
    public static DisplayCountStore provide(DataStoreModule instance, Context context) {
        // A null store raises NullPointerException here.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDisplayCountStore(context));
    }
}
