/*
 * Provides the MailboxRequestApi through createDeleteMessageApi, given the URL base, package name
 * and version name unchanged; a null result throws.
 */
package app.di;

import mail.imap.MailboxRequestApi;
import dagger.internal.Preconditions;

public final class MailboxRequestApiFactory {
    public static MailboxRequestApi provideMailboxRequestApi(ApiFactoryModule apiFactoryModule, String jwsUrlBase, String packageName, String applicationVersionName) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createDeleteMessageApi(jwsUrlBase, packageName, applicationVersionName));
    }
}
