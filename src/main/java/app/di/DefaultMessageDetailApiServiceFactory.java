package app.di;

import android.content.Context;
import app.batch.BatchSender;
import app.mail.messagedetail.DefaultMessageDetailApiService;
import app.imap.folders.FoldersApi;
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase;
import m8.b_2;
import app.messagedetail.imap.PostMessageDetailApi;
import n8.a_2;

public final class DefaultMessageDetailApiServiceFactory implements a_2 {
    /**
     * Built by provideMessageDetailOperations from the context, the post-detail API, HasBase, the
     * folders API and the batch sender, in that order. The result is passed through b_2.c.
     */
    public static DefaultMessageDetailApiService provideDefaultMessageDetailApiService(MessageModule messageModule, Context context, PostMessageDetailApi postMessageDetailApi, HasBase hasBase, FoldersApi foldersApi, BatchSender batchSender) {
        return b_2.c(messageModule.provideMessageDetailOperations(context, postMessageDetailApi, hasBase, foldersApi, batchSender));
    }
}
