package logout;

import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.cybevio.sso.logout.ShowLogoutDialogActivity;
import webview.WebViewSettings;

/**
 * Logs the current login out of the login web session.
 */
public final class LogoutHelper {

    private LogoutHelper() {
    }

    /**
     * With showDialog the user decides on the logout dialog screen, which runs its own logout, so
     * the callback is not called. Otherwise the login session cookies are removed at once and the
     * callback is told of it.
     */
    public static void showLogoutDialog(Context context, LogoutCallback callback, boolean showDialog) {
        if (showDialog) {
            Intent intent = new Intent(context, ShowLogoutDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        WebViewSettings.clearCookies(context);
        callback.onSuccess();
    }
}
