package app.di;

import android.content.Context;
import app.batch.BatchSender;
import app.mail.messagedetail.DefaultMessageDetailApiService;
import app.imap.folders.FoldersApi;
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase;
import dagger.internal.Preconditions;
import app.messagedetail.imap.PostMessageDetailApi;

public final class DefaultMessageDetailApiServiceFactory {
    /**
     * Built by provideMessageDetailOperations from the context, the post-detail API, HasBase, the
     * folders API and the batch sender, in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static DefaultMessageDetailApiService provideDefaultMessageDetailApiService(MessageModule messageModule, Context context, PostMessageDetailApi postMessageDetailApi, HasBase hasBase, FoldersApi foldersApi, BatchSender batchSender) {
        return Preconditions.checkNotNullFromProvides(messageModule.provideMessageDetailOperations(context, postMessageDetailApi, hasBase, foldersApi, batchSender));
    }
}
