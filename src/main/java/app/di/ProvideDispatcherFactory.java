/*
 * Builds the UidAndDateService from the IMAP UID/date API and the AccountSwitcher through a
 * UidDateModule instance.
 */
package app.di;

import app.imap3.ImapUidAndDateApi;
import app.mail.imap.UidAndDateService;

public final class ProvideDispatcherFactory {
    public static UidAndDateService provide(UidDateModule instance, ImapUidAndDateApi imapUidAndDateApi, AccountSwitcher accountSwitcher) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUidAndDateDataUseCase(imapUidAndDateApi, accountSwitcher));
    }
}
