package jp.co.weltalin.cybevio.sso;

import android.os.Bundle;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import androidx.browser.customtabs.CustomTabsCallback;

final class NavigationCallback extends CustomTabsCallback {
    private ServiceConnectionCallback serviceConnectionCallback;

    NavigationCallback(ServiceConnectionCallback serviceConnectionCallback) {
        this.serviceConnectionCallback = serviceConnectionCallback;
    }

    public final void extraCallback(String str, Bundle bundle) {
    }

    /**
     * Only logs. In the Custom Tabs protocol, event 6 is TAB_HIDDEN and 3 is NAVIGATION_FAILED;
     * all other events are ignored.
     */
    public final void onNavigationEvent(int i, Bundle bundle) {
        if (6 == i) {
            CybeVioLogger.info(ChromeZeroTapLoginClient.TAG, "finishing ChromeCustomTabs.");
        } else if (3 == i) {
            CybeVioLogger.debug(ChromeZeroTapLoginClient.TAG, "failed to finishing tab loading.");
        }
    }
}
