package app.di;

import app.imap3.ImapUidAndDateApi;
import app.mail.imap.UidAndDateService;

public final class ProvideDispatcherFactory implements n8.a_2 {
    /**
     * Combines the UID/date API with the AccountSwitcher via createUidDateRepository.
     */
    public static UidAndDateService provide(UidDateModule instance, ImapUidAndDateApi imapUidAndDateApi, AccountSwitcher accountSwitcher) {
        return m8.b_2.c(instance.createUidDateRepository(imapUidAndDateApi, accountSwitcher));
    }
}
