/*
 * Handles the Custom Tabs service connection opened by ChromeZeroTapLoginClient.warmup. On connect
 * it warms the browser, opens a session, asks it to preload the authorization URL, reports the
 * outcome to the listener, and unbinds.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

final class ServiceConnectionCallback extends CustomTabsServiceConnection {
    private ChromeZeroTapLoginClient client;
    private Context context;
    private ChromeZeroTapLoginListener listener;
    private String url;

    ServiceConnectionCallback(ChromeZeroTapLoginClient client, String url, ChromeZeroTapLoginListener chromeZeroTapLoginListener, Context context) {
        this.client = client;
        this.url = url;
        this.listener = chromeZeroTapLoginListener;
        this.context = context;
    }

    public final void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        CybeVioLogger.verbose(ChromeZeroTapLoginClient.TAG, "onCustomTabsServiceConnected");
        // Flags 0 requests a plain warm-up.
        customTabsClient.warmup(0L);
        // The session is written onto the client so a later perform call can launch the tab in it.
        this.client.customTabsSession = customTabsClient.newSession(new NavigationCallback(this));
        // A null session short-circuits before mayLaunchUrl; either a null session or a false
        // preload reports failure.
        if (this.client.customTabsSession == null || !this.client.customTabsSession.mayLaunchUrl(Uri.parse(this.url), null, null)) {
            CybeVioLogger.info(ChromeZeroTapLoginClient.TAG, "failed customTabsSession mayLaunchUrl.");
            this.listener.failedChromeZerotapWarmUp();
        } else {
            CybeVioLogger.debug(ChromeZeroTapLoginClient.TAG, "customTabsSession: true");
            this.listener.succeedChromeZerotapWarmUp();
        }
        // Unbinds after the listener call, whichever outcome occurred, so the connection is
        // released once the result is known.
        this.context.unbindService(this);
    }

    /**
     * Disconnection is only logged; the listener is not notified.
     */
    public final void onServiceDisconnected(ComponentName componentName) {
        CybeVioLogger.verbose(ChromeZeroTapLoginClient.TAG, "onServiceDisconnected");
    }
}
