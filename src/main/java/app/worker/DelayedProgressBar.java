/*
 * Drives a progress bar as a self-rescheduling Runnable. Each run advances the base controller and
 * posts itself again after 1 ms, until advancing stops after finishing or the bar is dismissed.
 * Totals can only grow, scrolling is enabled only once the bar is full, and a reset posts a
 * dismissal.
 */
package app.worker;

import android.view.View;
import android.widget.ProgressBar;

import app.progress.AutoProgressController;

public class DelayedProgressBar extends AutoProgressController implements Runnable {

    public DelayedProgressBar(ProgressBar progressBar) {
        super(progressBar);
    }

    @Override
    public void setScrollEnabled(boolean isEnabled) {
        // Disabling always passes through; enabling is ignored until isFull() is true.
        if (!isEnabled || isFull()) {
            super.setScrollEnabled(isEnabled);
        }
    }

    @Override
    public void resetScroll() {
        super.resetScroll();
        View progressBar = this.progressBar;
        if (progressBar == null) {
            return;
        }
        progressBar.post(new Runnable() {
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    protected int getRate(int diff) {
        return 100;
    }

    @Override
    public void setTotal(int total) {
        // Equal or smaller totals are dropped, so a total of 50 arriving after 80 leaves the total
        // at 80.
        if (this.total >= total) {
            return;
        }
        super.setTotal(total);
    }

    @Override
    public void run() {
        boolean advanced = advance();
        if (finished && !advanced) {
            return;
        }
        View progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.postDelayed(this, 1);
        }
    }

    public void dismiss() {
        updateProgress(0);
        hide();
        // Clearing the reference stops run from reposting itself and makes later resetScroll calls
        // skip the post.
        progressBar = null;
    }
}
