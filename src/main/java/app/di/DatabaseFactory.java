/*
 * Provides the AppDatabase; the Context goes straight to the given DatabaseProvider, and if
 * createAppDatabase returns null, checkNotNullFromProvides throws instead of handing null on.
 */
package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;

public final class DatabaseFactory {
    /**
     * The database comes from databaseProvider.createAppDatabase(context) and is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static AppDatabase provideAppDatabase(DatabaseProvider databaseProvider, Context context) {
        return Preconditions.checkNotNullFromProvides(databaseProvider.createAppDatabase(context));
    }
}
