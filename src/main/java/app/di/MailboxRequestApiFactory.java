package app.di;

import mail.imap.MailboxRequestApi;
import m8.b_2;
import n8.a_2;

public final class MailboxRequestApiFactory implements a_2 {
    /**
     * The three strings go to createDeleteMessageApi in the order received.
     */
    public static MailboxRequestApi provideMailboxRequestApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return b_2.c(apiFactoryModule.createDeleteMessageApi(str, str2, str3));
    }
}
