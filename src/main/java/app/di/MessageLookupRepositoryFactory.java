package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.repository.MessageLookupRepository;

public final class MessageLookupRepositoryFactory {
    /**
     * Built by provideContentRepository from the context and the database. The result is passed
     * through Preconditions.checkNotNullFromProvides.
     */
    public static MessageLookupRepository provideMessageLookupRepository(ContentRepositoryModule contentRepositoryModule, Context context, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(contentRepositoryModule.provideContentRepository(context, appDatabase));
    }
}
