package app.di;

import android.content.Context;
import m8.b_2;
import n8.a_2;

public final class PackageNameFactory implements a_2 {
    /**
     * The package name comes from appInfoProvider.getPackageName and is then passed through b_2.c.
     */
    public static String providePackageName(AppInfoProvider appInfoProvider, Context context) {
        return b_2.c(appInfoProvider.getPackageName(context));
    }
}
