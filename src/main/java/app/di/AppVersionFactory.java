package app.di;

import android.content.Context;
import dagger.internal.Preconditions;

public final class AppVersionFactory {
    /**
     * The version string comes from appInfoProvider.getAppVersion and is then passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static String provideAppVersion(AppInfoProvider appInfoProvider, Context context) {
        return Preconditions.checkNotNullFromProvides(appInfoProvider.getAppVersion(context));
    }
}
