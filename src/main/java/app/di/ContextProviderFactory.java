package app.di;

import android.content.Context;
import app.datastore.JsonDataStore;
import dagger.internal.Preconditions;

public final class ContextProviderFactory {
    /**
     * The result comes from provideBehaviorJsonDataStore on the given module and is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static JsonDataStore provideJsonDataStore(BehaviorJsonModule behaviorJsonModule, Context context) {
        return Preconditions.checkNotNullFromProvides(behaviorJsonModule.provideBehaviorJsonDataStore(context));
    }
}
