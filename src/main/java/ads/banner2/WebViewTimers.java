/*
 * Holds a flag that decides whether resumeTimers actually restarts WebView timers. The flag is
 * static, so INSTANCE and the static method read and write the same value.
 */
package ads.banner2;

import android.webkit.WebView;

public final class WebViewTimers {

    public static boolean timersResumed;
    public static final WebViewTimers INSTANCE = new WebViewTimers();

    public static final synchronized void resumeTimers(WebView webView) {
        if (timersResumed && webView != null) {
            webView.resumeTimers();
        }
    }

    public final synchronized void setTimersResumed(boolean value) {
        timersResumed = value;
    }

    public final synchronized boolean getTimersResumed() {
        return timersResumed;
    }

}
