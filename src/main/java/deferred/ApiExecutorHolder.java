/*
 * Holds an ExecutorService given at construction; nothing else is kept or done.
 */
package deferred;

import java.util.concurrent.ExecutorService;

public class ApiExecutorHolder {

    private ExecutorService executor;

    public ApiExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }

}
