package app.di;

import android.content.Context;
import app.datastore.JsonDataStore;
import m8.b_2;
import n8.a_2;

public final class ContextProviderFactory implements a_2 {
    /**
     * The result comes from provideBehaviorJsonDataStore on the given module and is passed through
     * b_2.c.
     */
    public static JsonDataStore provideJsonDataStore(BehaviorJsonModule behaviorJsonModule, Context context) {
        return b_2.c(behaviorJsonModule.provideBehaviorJsonDataStore(context));
    }
}
