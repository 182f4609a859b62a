package app.di;

import android.content.Context;
import app.assortment.AssortmentRepository;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;

public final class AssortmentRepositoryFactory {
    /**
     * Built by ScreenNavigator.provideAssortmentRepository from the context and the database. The result
     * is passed through Preconditions.checkNotNullFromProvides.
     */
    public static AssortmentRepository provideAssortmentRepository(Context context, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(ScreenNavigator.INSTANCE.provideAssortmentRepository(context, appDatabase));
    }
}
