/*
 * Provides the FoldersApi by passing the URL base, package name and version name unchanged to
 * createFoldersApi; null results throw.
 */
package app.di;

import app.imap.folders.FoldersApi;
import dagger.internal.Preconditions;

public final class FoldersApiFactory {
    public static FoldersApi provideFoldersApi(ApiFactoryModule apiFactoryModule, String jwsUrlBase, String packageName, String applicationVersionName) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createFoldersApi(jwsUrlBase, packageName, applicationVersionName));
    }
}
