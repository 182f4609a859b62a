/*
 * Maps the ScrollableView calls onto an optional ProgressBar. The scroll range sets the bar's
 * maximum, scrollEnabled switches indeterminate mode, and setScrollOffset, resetScroll and
 * updateProgress set the bar's progress. The cancelled flag and the value from setScrollPosition
 * live only in fields of this object, so those calls still work when there is no bar.
 */
package app.progress;

import android.view.View;
import android.widget.ProgressBar;
import app.web.ScrollableView;

// Wraps an optional ProgressBar; every call is a no-op when it is null
public class ProgressController implements ScrollableView {
    protected ProgressBar progressBar;
    /**
     * Set by cancel and returned by isCancelled; the bar itself is not touched.
     */
    protected boolean cancelled;
    /**
     * Holds the value stored by setScrollPosition and returned by getScrollOffset; it is never
     * passed to the bar.
     */
    protected int secondaryProgress;

    public ProgressController(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    //region Interface

    @Override public void setScrollEnabled(boolean enabled) {
        if (progressBar == null)
            return;

        progressBar.setIndeterminate(enabled);
        // postInvalidate requests a redraw and may be called from a thread other than the UI
        // thread.
        progressBar.postInvalidate();
    }

    @Override public boolean isCancelled() {
        return cancelled;
    }

    @Override public void setScrollPosition(int offset) {
        secondaryProgress = offset;
    }

    @Override public void cancel() {
        cancelled = true;
    }

    @Override public void setScrollRange(int range) {
        if (progressBar == null)
            return;

        progressBar.setMax(range);
    }

    @Override public int getScrollPosition() {
        if (progressBar == null)
            return 0;

        // Reports the bar's maximum rather than its current progress, or 0 when there is no bar.
        return progressBar.getMax();
    }

    //endregion

    public int getProgress() {
        if (progressBar == null)
            return 0;

        return progressBar.getProgress();
    }

    public void hide() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override public void setScrollOffset(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    @Override public int getScrollOffset() {
        return secondaryProgress;
    }

    @Override public void resetScroll() {
        if (progressBar != null)
            progressBar.setProgress(progressBar.getMax());
    }

    public boolean isFull() {
        // The check needs exact equality of progress and maximum, and is false when there is no
        // bar.
        return progressBar != null && progressBar.getProgress() == progressBar.getMax();
    }

    public boolean isIndeterminate() {
        return progressBar != null && progressBar.isIndeterminate();
    }

    public void show() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }
}
