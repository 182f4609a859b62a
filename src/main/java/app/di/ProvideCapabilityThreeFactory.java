package app.di;

import android.content.Context;

import state.Validatable;

public final class ProvideCapabilityThreeFactory implements n8.a_2 {
    /**
     * Builds the Validatable from the Context via
     * PlatformModule.instance.provideNotificationManagerApi.
     */
    public static Validatable provide(Context context) {
        return m8.b_2.c(PlatformModule.instance.provideNotificationManagerApi(context));
    }
}
