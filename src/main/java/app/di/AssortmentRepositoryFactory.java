package app.di;

import android.content.Context;
import app.assortment.AssortmentRepository;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;

public final class AssortmentRepositoryFactory {
    /**
     * Built by StorageModule.instance.provideStorage from the context and the database. The result
     * is passed through Preconditions.checkNotNullFromProvides.
     */
    public static AssortmentRepository provideAssortmentRepository(Context context, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(StorageModule.instance.provideStorage(context, appDatabase));
    }
}
