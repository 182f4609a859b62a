// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// runs the asynchronous sends on one background thread, in order.
package jp.co.weltalin.android.customlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class AsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AsyncExecutor() {
    }

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
