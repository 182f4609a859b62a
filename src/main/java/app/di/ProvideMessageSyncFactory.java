/*
 * Builds the DefaultSearchMessageApiService through a CachedMessageModule instance from the
 * Context, HasBase, the folders API, the reset-unseen-message API and the BatchSender.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase;
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi;

import app.batch.BatchSender;
import search.DefaultSearchMessageApiService;
import app.imap.folders.FoldersApi;

public final class ProvideMessageSyncFactory {
    public static DefaultSearchMessageApiService provide(CachedMessageModule instance, Context context, HasBase hasBase, FoldersApi foldersApi, ResetUnseenMessageApi resetUnseenMessageApi, BatchSender batchSender) {
        // The order follows provideCachedMessageDataUseCase, and a null service throws
        // NullPointerException rather than being returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCachedMessageDataUseCase(context, hasBase, foldersApi, resetUnseenMessageApi, batchSender));
    }
}
