package app.di;

import android.content.Context;
import app.assortment.AssortmentRepository;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import n8.a_2;

public final class AssortmentRepositoryFactory implements a_2 {
    /**
     * Built by StorageModule.instance.provideStorage from the context and the database. The result
     * is passed through b_2.c.
     */
    public static AssortmentRepository provideAssortmentRepository(Context context, AppDatabase appDatabase) {
        return b_2.c(StorageModule.instance.provideStorage(context, appDatabase));
    }
}
