package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import n8.a_2;
import app.repository.MessageLookupRepository;

public final class MessageLookupRepositoryFactory implements a_2 {
    /**
     * Built by provideContentRepository from the context and the database. The result is passed
     * through b_2.c.
     */
    public static MessageLookupRepository provideMessageLookupRepository(ContentRepositoryModule contentRepositoryModule, Context context, AppDatabase appDatabase) {
        return b_2.c(contentRepositoryModule.provideContentRepository(context, appDatabase));
    }
}
