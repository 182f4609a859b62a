package app.di;

import search.SearchMessageApiDelegate;
import app.message.ImapMessageFetcher;

public final class ProvideCounterTwoFactory implements n8.a_2 {
    public static SearchMessageApiDelegate provide(CachedMessageModule instance, ImapMessageFetcher imapMessageFetcher) {
        // Builds the SearchMessageApiDelegate from the ImapMessageFetcher via
        // createImapCachedMessageRepository.
        return m8.b_2.c(instance.createImapCachedMessageRepository(imapMessageFetcher));
    }
}
