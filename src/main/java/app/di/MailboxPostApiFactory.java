package app.di;

import dagger.internal.Preconditions;
import app.telsatro.MailboxPostApi;

public final class MailboxPostApiFactory {
    /**
     * The three strings go to createUpdateMessageApi in the order received.
     */
    public static MailboxPostApi provideMailboxPostApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createUpdateMessageApi(str, str2, str3));
    }
}
