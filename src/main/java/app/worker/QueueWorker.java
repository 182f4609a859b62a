/*
 * Moves items from a pending list through a blocking queue on one or more worker threads. run
 * registers the current thread, runs loop, then unregisters it. loop drains a copy of pending:
 * each item is marked finished, put on the queue and handed to onItemProcessed, then removed from
 * pending, finished and the queue. stop sets the running flag and interrupts the registered
 * threads.
 */
package app.worker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;

public class QueueWorker<E> implements Runnable {

    protected boolean running;
    protected BlockingQueue<E> queue;
    protected final LinkedList<E> pending;
    /**
     * Holds items currently being processed, so canProcess rejects the same item while it is in
     * progress.
     */
    protected final Collection<E> finished;
    protected final Collection<Thread> threads;

    public QueueWorker(BlockingQueue<E> buffer, Collection<E> feed) {
        queue = buffer;
        if (feed != null) {
            pending = new LinkedList<E>(feed);
        } else {
            pending = new LinkedList<E>();
        }
        finished = new ArrayList<E>();
        threads = new ArrayList<Thread>(1);
    }

    protected <T> void addSafely(Collection<T> items, T item) {
        if (items == null) {
            return;
        }
        synchronized (items) {
            items.add(item);
        }
    }

    protected void addThread(Thread t) {
        addSafely(threads, t);
    }

    protected boolean processItem(E item) {
        // A rejected item counts as success, so the drain moves on to the next one.
        if (!canProcess(item)) {
            return true;
        }
        try {
            addSafely(finished, item);
            // Blocks while the queue is full. An interrupt goes to onInterrupted, whose default
            // false result stops the drain.
            queue.put(item);
            onItemProcessed(item);
        } catch (InterruptedException e) {
            return onInterrupted();
        } finally {
            // Runs on success and on interrupt alike, so the item leaves pending, finished and the
            // queue either way and is not picked up again unless it is added anew.
            cleanup(item);
        }
        return true;
    }

    protected void drainQueue() {
        Collection<E> items = snapshot();
        if (items == null) {
            return;
        }
        synchronized (items) {
            // The copy is needed because processItem removes each item from pending during this
            // loop, and iterating pending directly would throw ConcurrentModificationException.
            items = new ArrayList<E>(items);
        }
        for (E item : items) {
            if (!processItem(item)) {
                return;
            }
        }
    }

    protected Collection<E> snapshot() {
        return pending;
    }

    protected <T> boolean containsSafely(Collection<T> items, T item) {
        boolean done = false;
        if (items != null) {
            synchronized (items) {
                done = items.contains(item);
            }
        }
        return done;
    }

    public void stop() {
        // Setting running to true is the stop signal. Each registered thread is then interrupted
        // to break it out of put or wait.
        running = true;
        synchronized (threads) {
            for (Thread thread : threads) {
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
    }

    protected boolean canProcess(E item) {
        // Rejects a missing queue, null items, items already in progress and items already on the
        // queue.
        return (queue != null) && (item != null)
            && !containsSafely(finished, item)
            && !queue.contains(item);
    }

    protected void cleanup(E item) {
        removeSafely(pending, item);
        removeSafely(finished, item);
        BlockingQueue<E> queue = this.queue;
        if (queue != null) {
            queue.remove(item);
        }
    }

    protected void onItemProcessed(E item) {
    }

    protected boolean onInterrupted() {
        return false;
    }

    protected void loop() {
        drainQueue();
    }

    protected <T> void removeSafely(Collection<T> items, T item) {
        if (items == null) {
            return;
        }
        synchronized (items) {
            items.remove(item);
        }
    }

    protected void removeThread(Thread t) {
        removeSafely(threads, t);
    }

    public void run() {
        // Registering the thread lets stop interrupt it, and the finally block unregisters it even
        // if loop throws.
        Thread t = Thread.currentThread();
        addThread(t);
        try {
            loop();
        } finally {
            removeThread(t);
        }
    }
}
