/*
 * Creates the AppealDataStore from the Context through a DataStoreModule instance.
 */
package app.di;

import android.content.Context;

import appeal.AppealDataStore;

public final class ProvideContextServiceFactory {
    public static AppealDataStore provide(DataStoreModule instance, Context context) {
        // A null store raises NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppealDataStore(context));
    }
}
