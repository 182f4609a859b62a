package app.progress;

import app.web.ScrollableView;
import state2.Settings2;

// Lets the split folder operations drive a progress view through the monitor they take
public final class ProgressConverter {

    private ProgressConverter() {
    }

    /**
     * The retry count is the bar's maximum, the timeout its progress and the enabled flag its
     * indeterminate mode; reading the flag tells whether the view was cancelled. onFinished fills
     * the bar.
     */
    public static Settings2 convert(final ScrollableView progress) {
        return new Settings2() {
            @Override public boolean isEnabled() {
                return progress.isCancelled();
            }

            @Override public void setEnabled(boolean enabled) {
                progress.setScrollEnabled(enabled);
            }

            @Override public int getTimeout() {
                return progress.getScrollOffset();
            }

            @Override public void setTimeout(int timeout) {
                progress.setScrollOffset(timeout);
            }

            @Override public int getRetryCount() {
                return progress.getScrollPosition();
            }

            @Override public void setRetryCount(int retryCount) {
                progress.setScrollRange(retryCount);
            }

            @Override public void onFinished() {
                progress.resetScroll();
            }
        };
    }
}
