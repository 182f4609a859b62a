package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.cache.ConnectionPoolCache;
import app.auth.GoogleTokenClient;

public final class ProvideAccountCoordinatorFactory implements n8.a_2 {
    /**
     * Forwards all four dependencies in declared order to provideAccountSwitcher, then passes the
     * result through m8.b_2.c.
     */
    public static AccountSwitcher provide(AccountSwitcherModule instance, Context context, AppDatabase appDatabase, ConnectionPoolCache connectionPoolCache, GoogleTokenClient googleTokenClient) {
        return m8.b_2.c(instance.provideAccountSwitcher(context, appDatabase, connectionPoolCache, googleTokenClient));
    }
}
