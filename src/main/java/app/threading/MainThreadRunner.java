/*
 * Implements TaskRunner with two paths: getExecutor posts commands to the Android main thread
 * through a Handler, while execute2 and getSerialExecutor run them in order on the executor given
 * to the constructor.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;

public class MainThreadRunner implements TaskRunner {
    private final Executor executor;
    private final SerialExecutor serialExecutor;
    private final Handler handler;

    public MainThreadRunner(Executor executor) {
        this.handler = new Handler(Looper.getMainLooper());
        // This executor ignores the constructor argument and always posts to the main looper.
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                postToMainThread(command);
            }
        };
        // Only this serial wrapper uses the supplied executor, queueing commands so that they run
        // one at a time.
        this.serialExecutor = new SerialExecutorImpl(executor);
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }

    @Override
    public void execute2(Runnable command) {
        serialExecutor.execute(command);
    }

    public void postToMainThread(Runnable command) {
        handler.post(command);
    }
}
