package app.di;

import mail.imap.ImapDeleteMessageApi;
import m8.b_2;
import n8.a_2;

public final class ImapDeleteMessageApiFactory implements a_2 {
    /**
     * Takes only the module. The output of createDeleteMessageStore is passed through b_2.c.
     */
    public static ImapDeleteMessageApi provideImapDeleteMessageApi(ApiFactoryModule apiFactoryModule) {
        return b_2.c(apiFactoryModule.createDeleteMessageStore());
    }
}
