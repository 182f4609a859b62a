package app.di;

import mail.imap.MailboxRequestApi;
import dagger.internal.Preconditions;

public final class MailboxRequestApiFactory {
    /**
     * The three strings go to createDeleteMessageApi in the order received.
     */
    public static MailboxRequestApi provideMailboxRequestApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createDeleteMessageApi(str, str2, str3));
    }
}
