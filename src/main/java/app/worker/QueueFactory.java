/*
 * Holds a capacity and lazily creates, then reuses, one ArrayBlockingQueue of that size; a
 * capacity below 1 makes creation throw.
 */
package app.worker;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class QueueFactory<E> {

    protected int capacity;
    protected BlockingQueue<E> queue;

    public QueueFactory(int size) {
        capacity = size;
    }

    protected BlockingQueue<E> createQueue() {
        return new ArrayBlockingQueue<E>(capacity);
    }

    public BlockingQueue<E> getQueue() {
        if (queue == null) {
            queue = createQueue();
        }
        return queue;
    }
}
