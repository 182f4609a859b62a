package app.di;

import android.content.Context;
import app.datastore.HtmlDataStore;
import m8.b_2;
import n8.a_2;

public final class HtmlDataStoreFactory implements a_2 {
    /**
     * The store comes from dataStoreModule.provideHtmlDataStore(context) and is passed through
     * b_2.c.
     */
    public static HtmlDataStore provideHtmlDataStore(DataStoreModule dataStoreModule, Context context) {
        return b_2.c(dataStoreModule.provideHtmlDataStore(context));
    }
}
