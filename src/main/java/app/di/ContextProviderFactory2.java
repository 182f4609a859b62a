package app.di;

import android.content.Context;
import m8.b_2;
import n8.a_2;
import devicecheck.NetworkChecker;

public final class ContextProviderFactory2 implements a_2 {
    /**
     * The value comes from NotificationChannelModule.provideNotificationChannelApi and is passed
     * through b_2.c.
     */
    public static NetworkChecker provideNetworkChecker(Context context) {
        return b_2.c(NotificationChannelModule.INSTANCE.provideNotificationChannelApi(context));
    }
}
