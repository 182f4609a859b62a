package app.di;

import android.content.Context;
import app.batch.BatchSender;
import mail.imap.MailboxRequestApi;
import emptyfolder.MailboxTokenApi;
import app.mail.folders.DefaultFoldersApiService;
import app.imap.folders.FoldersApi;
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi;
import dagger.internal.Preconditions;

public final class DefaultFoldersApiServiceFactory {
    /**
     * Built by provideMailOperations from the context and five APIs in declaration order: folders,
     * reset-unseen, mailbox request, mailbox token and batch sender. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static DefaultFoldersApiService provideDefaultFoldersApiService(MailActionModule mailActionModule, Context context, FoldersApi foldersApi, ResetUnseenMessageApi resetUnseenMessageApi, MailboxRequestApi mailboxRequestApi, MailboxTokenApi mailboxTokenApi, BatchSender batchSender) {
        return Preconditions.checkNotNullFromProvides(mailActionModule.provideMailOperations(context, foldersApi, resetUnseenMessageApi, mailboxRequestApi, mailboxTokenApi, batchSender));
    }
}
