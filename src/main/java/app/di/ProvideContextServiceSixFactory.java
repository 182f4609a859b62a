/*
 * Creates the TopicIdStore from the Context through a DataStoreModule instance.
 */
package app.di;

import android.content.Context;

import app.remotenotification.TopicIdStore;

public final class ProvideContextServiceSixFactory {
    public static TopicIdStore provide(DataStoreModule instance, Context context) {
        // A null store throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTopicIdStore(context));
    }
}
