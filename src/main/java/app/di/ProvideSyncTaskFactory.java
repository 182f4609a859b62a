/*
 * Builds the DefaultMailOperationApiService via an UpdateMessageModule instance from the Context,
 * the mailbox post and request APIs and the BatchSender.
 */
package app.di;

import android.content.Context;

import app.batch.BatchSender;
import app.telsatro.MailboxPostApi;
import mail.imap.MailboxRequestApi;
import app.mail.operation2.DefaultMailOperationApiService;

public final class ProvideSyncTaskFactory {
    public static DefaultMailOperationApiService provide(UpdateMessageModule instance, Context context, MailboxPostApi mailboxPostApi, MailboxRequestApi mailboxRequestApi, BatchSender batchSender) {
        // A null service throws NullPointerException via checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUpdateMessageDataUseCase(context, mailboxPostApi, mailboxRequestApi, batchSender));
    }
}
