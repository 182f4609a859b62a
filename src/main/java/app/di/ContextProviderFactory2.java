package app.di;

import android.content.Context;
import dagger.internal.Preconditions;
import devicecheck.NetworkChecker;

public final class ContextProviderFactory2 {
    /**
     * The value comes from NotificationChannelModule.provideNotificationChannelApi and is passed
     * through Preconditions.checkNotNullFromProvides.
     */
    public static NetworkChecker provideNetworkChecker(Context context) {
        return Preconditions.checkNotNullFromProvides(NotificationChannelModule.INSTANCE.provideNotificationChannelApi(context));
    }
}
