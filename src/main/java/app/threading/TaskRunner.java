/*
 * Supplies a general executor and a serial executor for running tasks.
 */
package app.threading;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;

public interface TaskRunner {
    Executor getExecutor();
    void execute2(Runnable command);
    SerialExecutor getSerialExecutor();
}
