package app.di;

import android.content.Context;

import app.datastore.highlightnotification.HighlightNotificationDataStore;

public final class ProvideContextServiceTwoFactory implements n8.a_2 {
    /**
     * Builds the HighlightNotificationDataStore from the supplied Context via provideStore3.
     */
    public static HighlightNotificationDataStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore3(context));
    }
}
