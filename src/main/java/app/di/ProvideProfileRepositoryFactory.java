package app.di;

import app.imap3.ImapUidAndDateApi;

public final class ProvideProfileRepositoryFactory implements n8.a_2 {
    /**
     * Returns the ImapUidAndDateApi created by createSyncStore on the given module.
     */
    public static ImapUidAndDateApi provide(ApiFactoryModule instance) {
        return m8.b_2.c(instance.createSyncStore());
    }
}
