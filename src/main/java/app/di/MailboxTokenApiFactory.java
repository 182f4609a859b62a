/*
 * Provides the MailboxTokenApi through createEmptyFolderApi with the URL base, package name and
 * version name unchanged; null results throw.
 */
package app.di;

import emptyfolder.MailboxTokenApi;
import dagger.internal.Preconditions;

public final class MailboxTokenApiFactory {
    public static MailboxTokenApi provideMailboxTokenApi(ApiFactoryModule apiFactoryModule, String jwsUrlBase, String packageName, String applicationVersionName) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createEmptyFolderApi(jwsUrlBase, packageName, applicationVersionName));
    }
}
