/*
 * Runs subclass work as a TaskExecutor ConditionalTask while managing a dialog tagged "1022". The
 * constructor stamps the start time and posts an error runnable on the main thread after
 * delayMillis, which shows a dialog through onResult unless it is cancelled. When runTask comes
 * first, scheduleRetry cancels that runnable and then either dismisses the tagged dialog at once
 * or, if Dialogs.getRemainingDelay reports time left since the start stamp, posts a runnable that
 * dismisses it later. performTask then runs the subclass's work, and shouldRun is left to
 * subclasses.
 */
package app.request;

import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import app.util.FragmentUtils;

import app.dialogs.Dialogs;

import app.callback.BaseListener;

import app.dialog.FragmentDialogs;

public abstract class DelayedRetryTask implements TaskExecutor.ConditionalTask,
        BaseListener {

    protected FragmentActivity activity;
    protected long startTime;
    protected Runnable errorRunnable;
    protected Runnable retryRunnable;

    protected DelayedRetryTask(FragmentActivity activity, long delayMillis) {
        this.activity = activity;
        startTime = SystemClock.uptimeMillis();
        TaskExecutor.postDelayed(getErrorRunnable(), delayMillis);
    }

    protected abstract void performTask();

    @Override
    public void runTask() {
        scheduleRetry();
        performTask();
    }

    protected Runnable createRetryRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                DelayedRetryTask.this.onCancel();
            }
        };
    }

    protected Runnable createErrorRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                onResult(2131821572);
            }
        };
    }

    /**
     * Created lazily and then reused, because TaskExecutor.cancel removes a posted runnable only
     * when given the same instance.
     */
    protected Runnable getRetryRunnable() {
        if (retryRunnable == null) {
            retryRunnable = createRetryRunnable();
        }
        return retryRunnable;
    }

    protected Runnable getErrorRunnable() {
        if (errorRunnable == null) {
            errorRunnable = createErrorRunnable();
        }
        return errorRunnable;
    }

    /**
     * Exceptions from showing the dialog are swallowed, so this delayed callback cannot throw on
     * the main thread.
     */
    @Override
    public void onResult(Object dialogText) {
        try {
            Dialogs.showDialogWithDefaults(activity, null, dialogText, null, null,
                    1022);
        } catch (Exception ignored) {
        }
    }

    protected void scheduleRetry() {
        TaskExecutor.cancel(getErrorRunnable());
        FragmentUtils.clearActivityBackStack(activity);
        // With no dialog under the tag there is nothing to dismiss, so no retry runnable is
        // posted.
        if (!FragmentUtils.hasFragment(activity, String.valueOf(1022))) {
            return;
        }
        long delay = Dialogs.getRemainingDelay(startTime);
        if (delay > 0) {
            TaskExecutor.postDelayed(getRetryRunnable(), delay);
        } else {
            onCancel();
        }
    }

    @Override
    public void onCancel() {
        try {
            FragmentDialogs.dismissDialog(activity, String.valueOf(1022));
        } catch (Exception ignored) {
        }
    }
}
