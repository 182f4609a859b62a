/*
 * Session callback given to newSession by ServiceConnectionCallback; it only logs tab events under
 * ChromeZeroTapLoginClient's tag.
 */
package jp.co.weltalin.cybevio.sso;

import android.os.Bundle;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import androidx.browser.customtabs.CustomTabsCallback;

final class NavigationCallback extends CustomTabsCallback {
    private ServiceConnectionCallback serviceConnectionCallback;

    NavigationCallback(ServiceConnectionCallback serviceConnectionCallback) {
        this.serviceConnectionCallback = serviceConnectionCallback;
    }

    /**
     * Extra callbacks from the browser are ignored.
     */
    public final void extraCallback(String callbackName, Bundle args) {
    }

    /**
     * Only logs TAB_HIDDEN and NAVIGATION_FAILED; all other events are ignored.
     */
    public final void onNavigationEvent(int navigationEvent, Bundle extras) {
        // TAB_HIDDEN and NAVIGATION_FAILED are inherited from CustomTabsCallback; a hidden tab
        // logs at info, a failed navigation at debug.
        if (TAB_HIDDEN == navigationEvent) {
            CybeVioLogger.info(ChromeZeroTapLoginClient.TAG, "finishing ChromeCustomTabs.");
        } else if (NAVIGATION_FAILED == navigationEvent) {
            CybeVioLogger.debug(ChromeZeroTapLoginClient.TAG, "failed to finishing tab loading.");
        }
    }
}
