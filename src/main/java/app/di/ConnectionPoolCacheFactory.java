package app.di;

import app.cache.ConnectionPoolCache;
import dagger.internal.Preconditions;

public final class ConnectionPoolCacheFactory {
    /**
     * Takes only the module. The output of createConnectionPoolCache is passed through Preconditions.checkNotNullFromProvides.
     */
    public static ConnectionPoolCache provideConnectionPoolCache(AccountModule accountModule) {
        return Preconditions.checkNotNullFromProvides(accountModule.createConnectionPoolCache());
    }
}
