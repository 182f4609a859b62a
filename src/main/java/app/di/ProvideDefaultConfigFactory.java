package app.di;

import quatevel.OsVersionCheck;

public final class ProvideDefaultConfigFactory {
    /**
     * Takes no inputs; the OsVersionCheck comes from provideNoOpRepository on
     * RepositoryModule.instance.
     */
    public static OsVersionCheck provide() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryModule.instance.provideNoOpRepository());
    }
}
