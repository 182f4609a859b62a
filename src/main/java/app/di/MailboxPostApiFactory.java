package app.di;

import m8.b_2;
import n8.a_2;
import app.telsatro.MailboxPostApi;

public final class MailboxPostApiFactory implements a_2 {
    /**
     * The three strings go to createUpdateMessageApi in the order received.
     */
    public static MailboxPostApi provideMailboxPostApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return b_2.c(apiFactoryModule.createUpdateMessageApi(str, str2, str3));
    }
}
