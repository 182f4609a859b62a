package app.di;

import app.batch.BatchSender;
import m8.b_2;
import n8.a_2;

public final class BatchSenderFactory implements a_2 {
    /**
     * The three strings go to createBatchApi in the order received.
     */
    public static BatchSender provideBatchSender(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return b_2.c(apiFactoryModule.createBatchApi(str, str2, str3));
    }
}
