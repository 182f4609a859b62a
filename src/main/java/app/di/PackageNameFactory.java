package app.di;

import android.content.Context;
import dagger.internal.Preconditions;

public final class PackageNameFactory {
    /**
     * The package name comes from appInfoProvider.getPackageName and is then passed through Preconditions.checkNotNullFromProvides.
     */
    public static String providePackageName(AppInfoProvider appInfoProvider, Context context) {
        return Preconditions.checkNotNullFromProvides(appInfoProvider.getPackageName(context));
    }
}
