package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.mail.repository2.LabelRepository;

public final class LabelRepositoryFactory {
    /**
     * Built by messageRepositoryModule.createMessageListRepository over the database. The result
     * is passed through Preconditions.checkNotNullFromProvides.
     */
    public static LabelRepository provideLabelRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(messageRepositoryModule.createMessageListRepository(appDatabase));
    }
}
