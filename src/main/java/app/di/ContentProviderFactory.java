package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.mail.fetch.NewMailFetcher;
import app.repository.MessageListRepository;

public final class ContentProviderFactory {
    /**
     * Delegates to the shared FetchNewMailModule.INSTANCE, so no module argument is needed. The
     * result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MessageListRepository provideMessageListRepository(Context context, NewMailFetcher newMailFetcher, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(FetchNewMailModule.INSTANCE.provideFetchNewMailRepository(context, newMailFetcher, appDatabase));
    }
}
