/*
 * Builds the ImapMailOperationApiService via an UpdateMessageModule instance from the IMAP message
 * operations, the IMAP delete API and the AccountSwitcher.
 */
package app.di;

import app.telsatro.ImapMessageOperations;
import mail.imap.ImapDeleteMessageApi;
import app.mail.operation2.ImapMailOperationApiService;

public final class ProvideSyncTwoFactory {
    public static ImapMailOperationApiService provide(UpdateMessageModule instance, ImapMessageOperations imapMessageOperations, ImapDeleteMessageApi imapDeleteMessageApi, AccountSwitcher accountSwitcher) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideImapUpdateMessageDataUseCase(imapMessageOperations, imapDeleteMessageApi, accountSwitcher));
    }
}
