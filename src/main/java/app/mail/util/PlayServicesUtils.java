/*
 * Reports Google Play services availability, both from the installed package's enabled state and
 * from the GoogleApiAvailability status code.
 */
package app.mail.util;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import app.util.PackageUtils;

public final class PlayServicesUtils {
    public static boolean isGooglePlayMissing(Context context) {
        // True only when PackageUtils returns Boolean.FALSE; a null result counts as not missing.
        return Boolean.FALSE.equals(PackageUtils.isEnabled(context, "com.google.android.gms"));
    }

    public static int getPlayServicesStatus(Context context) {
        if (context == null) {
            // -1 is returned for a null context in place of a GoogleApiAvailability status code.
            return -1;
        }

        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
