package app.progress;

import android.widget.ProgressBar;

// ProgressBar wrapper that advances on its own towards a known total
public class AutoProgressController extends ProgressController {
    protected boolean finished = false;
    protected boolean stalled;
    protected int total;

    public AutoProgressController(ProgressBar progressBar) {
        super(progressBar);
    }

    // Step rate supplied by subclasses
    protected int getRate(int progress) {
        // This is reached from computeStep only when not finished and not stalled and total is
        // positive; subclasses must override it for that case.
        throw new NullPointerException();
    }

    @Override public void resetScroll() {
        finished = true;
        super.resetScroll();
    }

    protected int computeStep(int progress) {
        // Not much relevant without a proper total
        if (stalled || total <= 0)
            return 1;

        int progressStep;

        // Still some progress to make
        if (!finished) {
            int rate = getRate(progress);
            // The step shrinks as progress nears the total. For example, total 100, progress 40
            // and rate 10 give 60/100*10 = 6; at progress 95 it truncates to 0 and becomes 1.
            progressStep = (int) ((float) (total - progress) / total * rate);
        }

        // Once finished, step by a twentieth of the maximum
        else {
            // For example, a maximum of 200 gives steps of 10; a maximum below 20 gives 0, which
            // is raised to 1.
            progressStep = getScrollPosition() / 20;
        }

        // The result is always at least 1, so the positive check in advance always passes.
        if (progressStep > 0)
            return progressStep;

        return 1;
    }

    // Add more value to the progress
    public boolean advance() {
        // Nothing to advance while indeterminate
        if (isIndeterminate())
            return false;

        // Without a bar this reads 0 and nothing is indeterminate, so with a positive total every
        // call returns true.
        int progress = getProgress();

        // Didn't reach the end
        if (progress < total) {
            int progressStep = computeStep(progress);

            // Some progress should be made
            if (progressStep > 0) {
                // The sum is not capped at total here.
                updateProgress(progress+progressStep);
                return true;
            }
        }

        // Reached the total without finishing: switch to indeterminate
        else if (!finished) {
            setScrollEnabled(true);
        }

        return false;
    }

    // True once resetScroll has ended the load
    public boolean isLoadCompleted() {
        return finished;
    }

    public void setTotal(int total) {
        this.total = total;
        // Leaving indeterminate mode lets advance move the bar again.
        if (isIndeterminate())
            setScrollEnabled(false);
    }
}
