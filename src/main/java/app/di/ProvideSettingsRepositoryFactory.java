package app.di;

import app.telsatro.ImapMessageOperations;

public final class ProvideSettingsRepositoryFactory implements n8.a_2 {
    /**
     * Returns the ImapMessageOperations created by createAeStore on the given module.
     */
    public static ImapMessageOperations provide(ApiFactoryModule instance) {
        return m8.b_2.c(instance.createAeStore());
    }
}
