package jp.co.weltalin.android.yas.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the log sender's work on one background thread, in the order it was handed in, so log
 * writes and flushes never overlap.
 */
class TaskExecutor {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "yas-log");
            thread.setDaemon(true);
            return thread;
        }
    });

    void execute(Runnable task) {
        executor.execute(task);
    }

    void executeDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
