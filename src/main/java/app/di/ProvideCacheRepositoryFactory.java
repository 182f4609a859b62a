package app.di;

import app.mail.save.ImapSaveMessageApi;

public final class ProvideCacheRepositoryFactory implements n8.a_2 {
    /**
     * Returns the ImapSaveMessageApi created by createYdStore on the given module.
     */
    public static ImapSaveMessageApi provide(ApiFactoryModule instance) {
        return m8.b_2.c(instance.createYdStore());
    }
}
