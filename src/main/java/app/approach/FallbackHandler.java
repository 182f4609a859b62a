package app.approach;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;
import android.text.TextUtils;

/**
 * Opens the web page a deep link falls back to when the app cannot show it: after the given wait
 * (in milliseconds) the URL goes to the browser, with the referer as a request header when one is
 * given.
 */
public class FallbackHandler {

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public FallbackHandler(final Context context) {
        this.context = context.getApplicationContext();
    }

    public void openUrl(final String url, final int timeout, final String referer) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(referer)) {
                    final Bundle headers = new Bundle();
                    headers.putString("Referer", referer);
                    intent.putExtra(Browser.EXTRA_HEADERS, headers);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ApproachLog.logErrorWithException("Approach", "No activity opens the fallback url.", e);
                }
            }
        }, Math.max(timeout, 0));
    }
}
