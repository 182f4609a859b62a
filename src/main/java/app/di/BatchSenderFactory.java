package app.di;

import app.batch.BatchSender;
import dagger.internal.Preconditions;

public final class BatchSenderFactory {
    /**
     * The three strings go to createBatchApi in the order received.
     */
    public static BatchSender provideBatchSender(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createBatchApi(str, str2, str3));
    }
}
