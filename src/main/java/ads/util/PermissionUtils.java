/*
 * Reports whether the running app, or the process calling into it, has been granted the INTERNET
 * permission.
 */
package ads.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasInternetPermission(Context context) {
        return hasPermission(context, "android.permission.INTERNET");
    }
}
