package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import n8.a_2;

public final class DatabaseFactory implements a_2 {
    /**
     * The database comes from databaseProvider.createAppDatabase(context) and is passed through
     * b_2.c.
     */
    public static AppDatabase provideAppDatabase(DatabaseProvider databaseProvider, Context context) {
        return b_2.c(databaseProvider.createAppDatabase(context));
    }
}
