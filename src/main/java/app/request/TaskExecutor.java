/*
 * Runs work on or off the main thread through static helpers. execute hands a runnable to a cached
 * pool of up to 200 threads whose SynchronousQueue holds nothing, so a 201st concurrent task is
 * rejected and falls back to one lazily started HandlerThread worker. ConditionalTask wrappers
 * check shouldRun on whichever background thread runs them and then post runTask to the main
 * looper. Delayed posts and cancel both go through the main handler only.
 */
package app.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private TaskExecutor () {
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workerHandler;
    /**
     * Zero core threads with a 30-second keep-alive means every idle thread exits, and the pool
     * holds no threads when quiet.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(0, 200,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    /**
     * shouldRun runs on the calling thread and only runTask moves to the main thread, so the two
     * may see different state.
     */
    private static void runIfShouldRun(final ConditionalTask task) {
        if (task.shouldRun()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.runTask();
                }
            });
        }
    }

    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            postToWorker(task);
        }
    }

    public static void executeTask(ConditionalTask task) {
        execute(toRunnable(task));
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TaskExecutor.class.getName());
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
        }
        return workerHandler;
    }

    public static void postTask(ConditionalTask task) {
        postToWorker(toRunnable(task));
    }

    public static void postToWorker(Runnable task) {
        getWorkerHandler().post(task);
    }

    public static void postToMain(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Removes only posts still pending on the main handler; work sent to the pool or the worker
     * can't be cancelled here.
     */
    public static void cancel(Runnable task) {
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
    }

    /**
     * Each call makes a new wrapper, so a handler can remove only the returned runnable, not the
     * task itself.
     */
    public static Runnable toRunnable(final ConditionalTask task) {
        if (task == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                runIfShouldRun(task);
            }
        };
    }

    public interface ConditionalTask {
        boolean shouldRun();
        void runTask();
    }
}
