package app.di;

import app.messagedetail.imap.ImapMessageDetailApi;

public final class ProvideNotificationRepositoryFactory implements n8.a_2 {
    /**
     * Returns the ImapMessageDetailApi built by createMessageStore on the given module.
     */
    public static ImapMessageDetailApi provide(ApiFactoryModule instance) {
        return m8.b_2.c(instance.createMessageStore());
    }
}
