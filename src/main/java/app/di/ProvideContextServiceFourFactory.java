/*
 * Creates the MessageFilterSizeStore from the Context through a DataStoreModule instance.
 */
package app.di;

import android.content.Context;

import mail.messagefilter.MessageFilterSizeStore;

public final class ProvideContextServiceFourFactory {
    public static MessageFilterSizeStore provide(DataStoreModule instance, Context context) {
        // A null store is rejected with NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMessageFilterSizeStore(context));
    }
}
