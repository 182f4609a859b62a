package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import n8.a_2;
import app.repository.FolderApi;
import app.mail.imap.UidAndDateService;

public final class FolderApiFactory implements a_2 {
    /**
     * Built by provideUidAndDateRepository with the service first and the database second. The
     * result is passed through b_2.c.
     */
    public static FolderApi provideFolderApi(ContextRepositoryModule contextRepositoryModule, UidAndDateService uidAndDateService, AppDatabase appDatabase) {
        return b_2.c(contextRepositoryModule.provideUidAndDateRepository(uidAndDateService, appDatabase));
    }
}
