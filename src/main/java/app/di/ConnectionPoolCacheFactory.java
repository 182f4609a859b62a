package app.di;

import app.cache.ConnectionPoolCache;
import m8.b_2;
import n8.a_2;

public final class ConnectionPoolCacheFactory implements a_2 {
    /**
     * Takes only the module. The output of createConnectionPoolCache is passed through b_2.c.
     */
    public static ConnectionPoolCache provideConnectionPoolCache(AccountModule accountModule) {
        return b_2.c(accountModule.createConnectionPoolCache());
    }
}
