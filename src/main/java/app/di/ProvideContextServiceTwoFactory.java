/*
 * Creates the HighlightNotificationDataStore from the Context through a DataStoreModule instance.
 */
package app.di;

import android.content.Context;

import app.datastore.highlightnotification.HighlightNotificationDataStore;

public final class ProvideContextServiceTwoFactory {
    public static HighlightNotificationDataStore provide(DataStoreModule instance, Context context) {
        // checkNotNullFromProvides rejects a null store with NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideHighlightNotificationDataStore(context));
    }
}
