package app.di;

import emptyfolder.MailboxTokenApi;
import m8.b_2;
import n8.a_2;

public final class MailboxTokenApiFactory implements a_2 {
    /**
     * The three strings go to createEmptyFolderApi in the order received.
     */
    public static MailboxTokenApi provideMailboxTokenApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return b_2.c(apiFactoryModule.createEmptyFolderApi(str, str2, str3));
    }
}
