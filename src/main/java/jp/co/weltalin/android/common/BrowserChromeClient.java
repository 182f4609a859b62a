package jp.co.weltalin.android.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Moves both progress bars of {@link YBrowserActivity} (title bar and overlay title) with the
 * page load. WebView reports 0 to 100; the bars run on a 0 to 1000 scale.
 */
class BrowserChromeClient extends WebChromeClient {

    private final YBrowserActivity activity;
    private final ProgressBar progressBar;
    private final ProgressBar optionProgressBar;

    BrowserChromeClient(YBrowserActivity activity, ProgressBar progressBar, ProgressBar optionProgressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.optionProgressBar = optionProgressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.isFinishing()) {
            return;
        }
        int progress = newProgress * 10;
        progressBar.setProgress(progress);
        optionProgressBar.setProgress(progress);
        progressBar.setSecondaryProgress(progress);
        optionProgressBar.setSecondaryProgress(progress);
    }
}
