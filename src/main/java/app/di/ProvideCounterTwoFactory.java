/*
 * Builds the SearchMessageApiDelegate by wrapping an ImapMessageFetcher through a
 * CachedMessageModule instance.
 */
package app.di;

import search.SearchMessageApiDelegate;
import app.message.ImapMessageFetcher;

public final class ProvideCounterTwoFactory {
    public static SearchMessageApiDelegate provide(CachedMessageModule instance, ImapMessageFetcher imapMessageFetcher) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideImapCachedMessageDataUseCase(imapMessageFetcher));
    }
}
