package app.di;

import app.cyvano.CyvaNoNewMailApi;
import app.mail.fetch.NewMailFetcher;

public final class ProvideTrackerFactory {
    /**
     * Combines the AccountSwitcher and the new-mail API via FetchNewMailModule.INSTANCE into a
     * NewMailFetcher.
     */
    public static NewMailFetcher provide(AccountSwitcher accountSwitcher, CyvaNoNewMailApi cyvaNoNewMailApi) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(FetchNewMailModule.INSTANCE.provideFetchNewMailApiService(accountSwitcher, cyvaNoNewMailApi));
    }
}
