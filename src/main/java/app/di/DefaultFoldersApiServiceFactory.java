package app.di;

import android.content.Context;
import app.batch.BatchSender;
import mail.imap.MailboxRequestApi;
import emptyfolder.MailboxTokenApi;
import app.mail.folders.DefaultFoldersApiService;
import app.imap.folders.FoldersApi;
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi;
import m8.b_2;
import n8.a_2;

public final class DefaultFoldersApiServiceFactory implements a_2 {
    /**
     * Built by provideMailOperations from the context and five APIs in declaration order: folders,
     * reset-unseen, mailbox request, mailbox token and batch sender. The result is passed through
     * b_2.c.
     */
    public static DefaultFoldersApiService provideDefaultFoldersApiService(MailActionModule mailActionModule, Context context, FoldersApi foldersApi, ResetUnseenMessageApi resetUnseenMessageApi, MailboxRequestApi mailboxRequestApi, MailboxTokenApi mailboxTokenApi, BatchSender batchSender) {
        return b_2.c(mailActionModule.provideMailOperations(context, foldersApi, resetUnseenMessageApi, mailboxRequestApi, mailboxTokenApi, batchSender));
    }
}
