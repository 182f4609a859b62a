/*
 * Builds the MailOperationSender through a MessageOperationModule instance. Its inputs are the
 * Context, the database, the mailbox post and request APIs, the BatchSender, the IMAP message
 * operations, the IMAP delete API and the AccountSwitcher.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.batch.BatchSender;
import app.telsatro.ImapMessageOperations;
import app.telsatro.MailboxPostApi;
import app.mailqueue.MailOperationSender;
import mail.imap.ImapDeleteMessageApi;
import mail.imap.MailboxRequestApi;

public final class ProvideSyncCoordinatorFactory {
    public static MailOperationSender provide(MessageOperationModule instance, Context context, AppDatabase appDatabase, MailboxPostApi mailboxPostApi, MailboxRequestApi mailboxRequestApi, BatchSender batchSender, ImapMessageOperations imapMessageOperations, ImapDeleteMessageApi imapDeleteMessageApi, AccountSwitcher accountSwitcher) {
        // The eight inputs are forwarded in provideMessageOperationDataUseCase's order, and a null
        // sender throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMessageOperationDataUseCase(context, appDatabase, mailboxPostApi, mailboxRequestApi, batchSender, imapMessageOperations, imapDeleteMessageApi, accountSwitcher));
    }
}
