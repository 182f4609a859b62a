package app.di;

import android.content.Context;

import state.ApplicationInstallChecker;

public final class ProvideCapabilityFactory implements n8.a_2 {
    public static ApplicationInstallChecker provide(Context context) {
        // Builds the ApplicationInstallChecker from the Context via
        // PlatformModule.instance.providePackageInfoApi.
        return m8.b_2.c(PlatformModule.instance.providePackageInfoApi(context));
    }
}
