/*
 * Runs a task's prepare step on a new background thread and, only when it returns true, posts
 * complete to the main looper so its UI work happens on the main thread.
 */
package readaloud;

import android.os.Handler;
import android.os.Looper;

class AsyncRunner {

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    interface Task {
        boolean prepare();

        void complete();
    }

    static void execute(final Task task) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = task.prepare();
                // A false result drops the task, and complete is never called.
                if (flag) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.complete();
                        }
                    });
                }
            }
        });
        thread.start();
    }

}
