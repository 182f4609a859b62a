/*
 * Builds the ImapMessageFetcher through a MessageListModule instance from the Context, the
 * database, the BrandIconRepository, the AccountSwitcher, the message fetch API and the IMAP
 * folders API.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.imap.folders.ImapFoldersApi;
import imap3.MessageFetchApi;
import app.message.ImapMessageFetcher;
import app.repository.BrandIconRepository;

public final class ProvideSyncRepositoryFactory {
    public static ImapMessageFetcher provide(MessageListModule instance, Context context, AppDatabase appDatabase, BrandIconRepository brandIconRepository, AccountSwitcher accountSwitcher, MessageFetchApi messageFetchApi, ImapFoldersApi imapFoldersApi) {
        // The order follows provideImapMessageListOperations, and a null fetcher throws
        // NullPointerException rather than being returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideImapMessageListOperations(context, appDatabase, brandIconRepository, accountSwitcher, messageFetchApi, imapFoldersApi));
    }
}
