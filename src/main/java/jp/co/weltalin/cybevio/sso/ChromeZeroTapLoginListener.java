/*
 * Two outcomes of a Custom Tabs warm-up for zero-tap login.
 */
package jp.co.weltalin.cybevio.sso;

import java.util.EventListener;

public interface ChromeZeroTapLoginListener extends EventListener {
    void failedChromeZerotapWarmUp();

    void succeedChromeZerotapWarmUp();
}
