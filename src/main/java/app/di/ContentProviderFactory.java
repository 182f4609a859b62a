package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import n8.a_2;
import app.mail.fetch.NewMailFetcher;
import repository.MessageListRepository;

public final class ContentProviderFactory implements a_2 {
    /**
     * Delegates to the shared FetchNewMailModule.INSTANCE, so no module argument is needed. The
     * result is passed through b_2.c.
     */
    public static MessageListRepository provideMessageListRepository(Context context, NewMailFetcher newMailFetcher, AppDatabase appDatabase) {
        return b_2.c(FetchNewMailModule.INSTANCE.provideFetchNewMailRepository(context, newMailFetcher, appDatabase));
    }
}
