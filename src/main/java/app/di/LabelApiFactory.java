package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.repository.LabelApi;

public final class LabelApiFactory {
    /**
     * Built by ImapStoreModule.createImapStore over the database. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static LabelApi provideLabelApi(AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(ImapStoreModule.INSTANCE.createImapStore(appDatabase));
    }
}
