package app.di;

import app.telsatro.ImapMessageOperations;
import mail.imap.ImapDeleteMessageApi;
import app.mail.operation2.ImapMailOperationApiService;

public final class ProvideSyncTwoFactory implements n8.a_2 {
    /**
     * Combines IMAP message operations, the IMAP delete API and AccountSwitcher via
     * createImapUpdateMessageRepository.
     */
    public static ImapMailOperationApiService provide(UpdateMessageModule instance, ImapMessageOperations imapMessageOperations, ImapDeleteMessageApi imapDeleteMessageApi, AccountSwitcher accountSwitcher) {
        return m8.b_2.c(instance.createImapUpdateMessageRepository(imapMessageOperations, imapDeleteMessageApi, accountSwitcher));
    }
}
