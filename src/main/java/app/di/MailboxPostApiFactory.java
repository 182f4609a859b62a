/*
 * Provides the MailboxPostApi through createUpdateMessageApi, given the URL base, package name and
 * version name unchanged; null results throw.
 */
package app.di;

import dagger.internal.Preconditions;
import app.telsatro.MailboxPostApi;

public final class MailboxPostApiFactory {
    public static MailboxPostApi provideMailboxPostApi(ApiFactoryModule apiFactoryModule, String jwsUrlBase, String packageName, String applicationVersionName) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createUpdateMessageApi(jwsUrlBase, packageName, applicationVersionName));
    }
}
