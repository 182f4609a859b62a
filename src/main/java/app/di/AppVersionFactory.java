package app.di;

import android.content.Context;
import m8.b_2;
import n8.a_2;

public final class AppVersionFactory implements a_2 {
    /**
     * The version string comes from appInfoProvider.getAppVersion and is then passed through
     * b_2.c.
     */
    public static String provideAppVersion(AppInfoProvider appInfoProvider, Context context) {
        return b_2.c(appInfoProvider.getAppVersion(context));
    }
}
