package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.cache.ConnectionPoolCache;
import app.auth.GoogleTokenClient;

public final class ProvideAccountCoordinatorFactory {
    /**
     * Forwards all four dependencies in declared order to provideAccountSwitcher, then passes the
     * result through Preconditions.checkNotNullFromProvides.
     */
    public static AccountSwitcher provide(AccountSwitcherModule instance, Context context, AppDatabase appDatabase, ConnectionPoolCache connectionPoolCache, GoogleTokenClient googleTokenClient) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAccountSwitcher(context, appDatabase, connectionPoolCache, googleTokenClient));
    }
}
