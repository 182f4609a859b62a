package app.di;

import imap3.MessageFetchApi;

public final class ProvideUserRepositoryFactory implements n8.a_2 {
    /**
     * Returns the MessageFetchApi built by createResetStore on the given module.
     */
    public static MessageFetchApi provide(ApiFactoryModule instance) {
        return m8.b_2.c(instance.createResetStore());
    }
}
