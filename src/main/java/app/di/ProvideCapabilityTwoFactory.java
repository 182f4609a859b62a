/*
 * Supplies the AttachmentCheck from PlatformModule.INSTANCE, given only a Context.
 */
package app.di;

import android.content.Context;

import state.AttachmentCheck;

public final class ProvideCapabilityTwoFactory {
    /**
     * checkNotNullFromProvides turns a null module result into a NullPointerException.
     */
    public static AttachmentCheck provide(Context context) {
        // Builds the AttachmentCheck from the Context via
        // PlatformModule.INSTANCE.provideNotificationApi.
        return dagger.internal.Preconditions.checkNotNullFromProvides(PlatformModule.INSTANCE.provideNotificationApi(context));
    }
}
