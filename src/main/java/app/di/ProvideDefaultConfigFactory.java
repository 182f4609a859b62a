package app.di;

import quatevel.OsVersionCheck;

public final class ProvideDefaultConfigFactory {
    /**
     * Takes no inputs; the OsVersionCheck comes from provideNoOpRepository on
     * RepositoryModule.INSTANCE.
     */
    public static OsVersionCheck provide() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideNoOpRepository());
    }
}
