/*
 * Turns the queue worker into a long-running, most-recent-first task queue. push puts new items at
 * the front of pending and wakes the worker. loop drains once, then waitForItems sleeps while
 * pending is empty and drains again on each wake-up, until stop or an interrupt. Items are checked
 * against pending when processed, so items removed after the snapshot are skipped.
 */
package app.worker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class PriorityTaskQueue<E> extends QueueWorker<E> {

    public PriorityTaskQueue(BlockingQueue<E> queue) {
        super(queue, null);
    }

    protected Collection<E> snapshot() {
        // Copies under the pending lock so the drain can iterate while other threads push or
        // remove items.
        synchronized (pending) {
            List<E> items = new ArrayList<E>(pending.size());
            items.addAll(pending);
            return items;
        }
    }

    @Override
    protected boolean canProcess(E item) {
        return super.canProcess(item) && containsSafely(pending, item);
    }

    @Override
    protected void loop() {
        super.loop();
        waitForItems();
    }

    public void push(E item) {
        if (item == null) {
            return;
        }
        BlockingQueue<E> queue = this.queue;
        if ((queue != null) && queue.contains(item)) {
            return;
        }
        synchronized (pending) {
            // A repeated push moves the item to the front rather than adding a duplicate.
            if (containsSafely(pending, item)) {
                pending.remove(item);
            }
            pending.addFirst(item);
        }

        // Notifies on this, the monitor that waitForItems waits on.
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * False once stop has been called, so the wait loop ends.
     */
    protected boolean processNext() {
        drainQueue();
        return !running;
    }

    protected void waitForItems() {
        if (running) {
            return;
        }
        // Waits only while pending is empty. An interrupt or a stop ends the loop.
        while (true) {
            boolean empty = false;
            synchronized (pending) {
                empty = pending.isEmpty();
            }
            if (empty) {
                synchronized (this) {
                    try {
                        // Rechecked while holding this. push adds to pending before it takes this
                        // lock, so an item added after the outer check is seen here. An item added
                        // later cannot notify until wait() has released the lock, so no wake-up is
                        // lost.
                        synchronized (pending) {
                            empty = pending.isEmpty();
                        }
                        if (empty) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

            if (!processNext()) {
            	break;
            }
        }
    }
}
