package app.di;

import android.content.Context;
import app.datastore.HtmlDataStore;
import dagger.internal.Preconditions;

public final class HtmlDataStoreFactory {
    /**
     * The store comes from dataStoreModule.provideHtmlDataStore(context) and is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static HtmlDataStore provideHtmlDataStore(DataStoreModule dataStoreModule, Context context) {
        return Preconditions.checkNotNullFromProvides(dataStoreModule.provideHtmlDataStore(context));
    }
}
