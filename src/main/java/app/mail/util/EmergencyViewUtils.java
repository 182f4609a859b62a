package app.mail.util;

import android.view.View;

import jp.co.weltalin.android.ymail.R;
import app.util.ViewUtils;

/**
 * The announcement area of the side bar (emergency information and similar notices).
 */
public final class EmergencyViewUtils {

    private EmergencyViewUtils() {
    }

    /**
     * Shows the area's account list, through which the notice is switched to another account, or
     * hides it.
     */
    public static void setAccountSwitchVisible(View rootView, boolean visible) {
        ViewUtils.setVisible(rootView.findViewById(R.id.account_list_view), visible);
    }
}
