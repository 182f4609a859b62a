package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.repository.FolderApi;
import app.mail.imap.UidAndDateService;

public final class FolderApiFactory {
    /**
     * Built by provideUidAndDateRepository with the service first and the database second. The
     * result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static FolderApi provideFolderApi(ContextRepositoryModule contextRepositoryModule, UidAndDateService uidAndDateService, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(contextRepositoryModule.provideUidAndDateRepository(uidAndDateService, appDatabase));
    }
}
