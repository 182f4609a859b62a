/*
 * Mirrors page-load state onto two copies of each title-bar view, the normal bar and the overlay
 * shown with the options menu, always setting both copies alike. Page start and finish run the
 * WebViewClient default, update the views, then call the activity's hook, so the hook sees the
 * bars already switched; error and scale events go straight from the default to the hook.
 */
package jp.co.weltalin.android.common;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Keeps both title bars of {@link YBrowserActivity} in step with the page: while a page loads the
 * stop (clear) button and the progress bar show in place of the close button, and when it has
 * loaded the page title replaces the text. Each event is handed on to the activity's hook.
 */
class BrowserWebViewClient extends WebViewClient {

    private final YBrowserActivity activity;
    private final TextView titleText;
    private final TextView optionTitleText;
    private final Button clearButton;
    private final Button optionClearButton;
    private final Button closeButton;
    private final Button optionCloseButton;
    private final ProgressBar progressBar;
    private final ProgressBar optionProgressBar;

    /**
     * Only stores the views; nothing changes on screen until the first page event arrives.
     */
    BrowserWebViewClient(YBrowserActivity activity, TextView titleText, TextView optionTitleText,
            Button clearButton, Button optionClearButton, Button closeButton, Button optionCloseButton,
            ProgressBar progressBar, ProgressBar optionProgressBar) {
        this.activity = activity;
        this.titleText = titleText;
        this.optionTitleText = optionTitleText;
        this.clearButton = clearButton;
        this.optionClearButton = optionClearButton;
        this.closeButton = closeButton;
        this.optionCloseButton = optionCloseButton;
        this.progressBar = progressBar;
        this.optionProgressBar = optionProgressBar;
    }

    /**
     * Switches the two groups as opposites, so exactly one of clear or close shows in each bar:
     * loading true makes clear and progress VISIBLE and close GONE; false gives the reverse.
     */
    private void setLoading(boolean loading) {
        int whileLoading = loading ? View.VISIBLE : View.GONE;
        int whenLoaded = loading ? View.GONE : View.VISIBLE;
        clearButton.setVisibility(whileLoading);
        optionClearButton.setVisibility(whileLoading);
        progressBar.setVisibility(whileLoading);
        optionProgressBar.setVisibility(whileLoading);
        closeButton.setVisibility(whenLoaded);
        optionCloseButton.setVisibility(whenLoaded);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        setLoading(true);
        activity.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setLoading(false);
        String pageTitle = view.getTitle();
        // A null or empty title leaves the previous text in both bars rather than blanking them.
        if (pageTitle != null && pageTitle.length() > 0) {
            titleText.setText(pageTitle);
            optionTitleText.setText(pageTitle);
        }
        activity.onPageFinished(view, url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Unlike the other callbacks, the default implementation is not called here; the activity
        // is only told about the URL.
        activity.shouldOverrideUrlLoading(view, url);
        // The page itself follows the link.
        return false;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        activity.onScaleChanged(view, oldScale, newScale);
    }
}
