/*
 * Provides HasBase through the module's createGetMessageApi, with the URL base, package name and
 * version name passed in that order; null throws.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase;
import dagger.internal.Preconditions;

public final class HasBaseFactory {
    public static HasBase provideHasBase(ApiFactoryModule apiFactoryModule, String jwsUrlBase, String packageName, String applicationVersionName) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createGetMessageApi(jwsUrlBase, packageName, applicationVersionName));
    }
}
