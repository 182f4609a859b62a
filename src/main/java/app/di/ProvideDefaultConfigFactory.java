package app.di;

import quatevel.OsVersionCheck;

public final class ProvideDefaultConfigFactory implements n8.a_2 {
    /**
     * Takes no inputs; the OsVersionCheck comes from provideNoOpRepository on
     * RepositoryModule.instance.
     */
    public static OsVersionCheck provide() {
        return m8.b_2.c(RepositoryModule.instance.provideNoOpRepository());
    }
}
