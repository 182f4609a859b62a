/*
 * Keeps one shared bounded blocking queue of YMailGetDownloadUrlRequest objects, created through
 * QueueFactory on the first getInstance call. getRequestQueue and removeRequest both reach that
 * single instance, so producers and consumers in any thread share the same queue.
 */
package app.mail.util;

import java.util.concurrent.BlockingQueue;

import app.worker.QueueFactory;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;

public final class DownloadUrlQueue extends QueueFactory<YMailGetDownloadUrlRequest> {

    private DownloadUrlQueue() {
        super(10);
    }

    public static BlockingQueue<YMailGetDownloadUrlRequest> getRequestQueue() {
        return getInstance().getQueue();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns the cached one.
     */
    public static synchronized DownloadUrlQueue getInstance() {
        if (instance == null) {
            instance = new DownloadUrlQueue();
        }

        return instance;
    }

    private static DownloadUrlQueue instance;

    /**
     * Removes one element equal to request from the shared queue; a request that is not queued
     * leaves the queue unchanged.
     */
    public static void removeRequest(YMailGetDownloadUrlRequest request) {
        BlockingQueue<YMailGetDownloadUrlRequest> queue = getRequestQueue();
        queue.remove(request);
    }
}
