/*
 * Builds the DefaultGetMessageService through a MessageListModule instance from the Context, the
 * database, the HasBase API, the folders API and the BatchSender.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.batch.BatchSender;
import app.imap.folders.FoldersApi;
import app.message.DefaultGetMessageService;

public final class ProvideMessageRepositoryFactory {
    public static DefaultGetMessageService provide(MessageListModule instance, Context context, AppDatabase appDatabase, HasBase hasBase, FoldersApi foldersApi, BatchSender batchSender) {
        // Arguments mirror the order of provideMessageListOperations, and checkNotNullFromProvides
        // throws NullPointerException on null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMessageListOperations(context, appDatabase, hasBase, foldersApi, batchSender));
    }
}
