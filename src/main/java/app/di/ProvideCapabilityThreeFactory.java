/*
 * Supplies the Validatable from PlatformModule.INSTANCE, needing nothing from the caller but a
 * Context.
 */
package app.di;

import android.content.Context;

import state.Validatable;

public final class ProvideCapabilityThreeFactory {
    /**
     * Builds the Validatable from the Context via
     * PlatformModule.INSTANCE.provideNotificationManagerApi.
     */
    public static Validatable provide(Context context) {
        // A null from the platform module triggers NullPointerException rather than being
        // returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(PlatformModule.INSTANCE.provideNotificationManagerApi(context));
    }
}
