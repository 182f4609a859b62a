package app.di;

import emptyfolder.MailboxTokenApi;
import dagger.internal.Preconditions;

public final class MailboxTokenApiFactory {
    /**
     * The three strings go to createEmptyFolderApi in the order received.
     */
    public static MailboxTokenApi provideMailboxTokenApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createEmptyFolderApi(str, str2, str3));
    }
}
