package app.di;

import app.cyvano.CyvaNoNewMailApi;
import app.mail.fetch.NewMailFetcher;

public final class ProvideTrackerFactory implements n8.a_2 {
    /**
     * Combines the AccountSwitcher and the new-mail API via FetchNewMailModule.instance into a
     * NewMailFetcher.
     */
    public static NewMailFetcher provide(AccountSwitcher accountSwitcher, CyvaNoNewMailApi cyvaNoNewMailApi) {
        return m8.b_2.c(FetchNewMailModule.instance.provideFetchNewMailApiService(accountSwitcher, cyvaNoNewMailApi));
    }
}
