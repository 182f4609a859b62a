/*
 * Collapses bursts of content-change callbacks into one delayed call to an
 * OnContentChangedListener. Each onChange cancels the pending notify Runnable and posts it again
 * 3000 ms later. One lazily created Runnable is reused, so each cancel targets the instance that
 * was posted before.
 */
package jp.co.weltalin.android.ymail.nativeapp.database;

import android.database.ContentObserver;

import app.request.TaskExecutor;

public class ContentChangeObserver extends ContentObserver {

    public interface OnContentChangedListener {
        public void onContentChanged();
    }

    private Runnable notifyTask;
    private OnContentChangedListener listener;

    public ContentChangeObserver(OnContentChangedListener l) {
        // A null Handler makes ContentObserver call onChange directly on the delivering thread;
        // the delay comes from TaskExecutor instead.
        super(null);
        listener = l;
    }

    static OnContentChangedListener getListener(ContentChangeObserver instance) {
        return instance.listener;
    }

    private Runnable createNotifyTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (getListener(ContentChangeObserver.this) != null) {
                    getListener(ContentChangeObserver.this).onContentChanged();
                }
            }
        };
    }

    private Runnable getNotifyTask() {
        if (notifyTask == null) {
            notifyTask = createNotifyTask();
        }
        return notifyTask;
    }

    @Override
    public void onChange(boolean selfChange) {
        // debounce: drop a pending notification and schedule a new one
        Runnable task = getNotifyTask();
        TaskExecutor.cancel(task);
        // Example: changes at 0, 1 and 2 s cancel twice and yield one listener call at about 5 s.
        TaskExecutor.postDelayed(task, 3000L);
    }
}
