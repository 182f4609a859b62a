/*
 * Holds an ExecutorService given at construction; nothing else is kept or done.
 */
package deferred;

import java.util.concurrent.ExecutorService;

public class TaskExecutorHolder {

    private ExecutorService executor;

    public TaskExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }
}
