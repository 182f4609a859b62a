/*
 * Supplies the ApplicationInstallChecker from the shared PlatformModule.INSTANCE, so the caller
 * passes only a Context.
 */
package app.di;

import android.content.Context;

import state.ApplicationInstallChecker;

public final class ProvideCapabilityFactory {
    /**
     * Throws NullPointerException if the platform module returns null.
     */
    public static ApplicationInstallChecker provide(Context context) {
        // Builds the ApplicationInstallChecker from the Context via
        // PlatformModule.INSTANCE.providePackageInfoApi.
        return dagger.internal.Preconditions.checkNotNullFromProvides(PlatformModule.INSTANCE.providePackageInfoApi(context));
    }
}
