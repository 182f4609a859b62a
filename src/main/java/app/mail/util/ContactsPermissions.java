/*
 * Keeps a flag stored in GlobalConfig in step with whether READ_CONTACTS is currently granted, and
 * tells whether a permission request would show no rationale. checkAndUpdateContacts compares the
 * live grant with the stored value through hasPermissionChanged. When they differ, it writes the
 * new value through notifyPermissionChanged.
 */
package app.mail.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.mail.migration.GlobalConfig;

public final class ContactsPermissions {
    private static boolean testOverride;

    @TargetApi(23)
    public static boolean checkAndUpdateContacts(Context context, GlobalConfig globalConfig) {
        // Returns true only for a change to granted. Example: stored false and now granted, so it
        // stores true and returns true; a repeat call finds both values equal and returns false. A
        // change to denied is still stored but returns false.
        if (!isRuntimePermissionSupported() || !hasPermissionChanged(context, globalConfig)) {
            return false;
        }
        boolean granted = isPermissionGranted(context, Manifest.permission.READ_CONTACTS);
        notifyPermissionChanged(globalConfig, granted);
        return granted;
    }

    @TargetApi(23)
    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        if (activity == null
                || permission == null
                || !isRuntimePermissionSupported()) {
            return false;
        }
        // The platform call also returns false before the permission was ever requested, so this
        // reports true in that case too.
        return !activity.shouldShowRequestPermissionRationale(permission);
    }

    private static boolean hasPermissionChanged(Context context, GlobalConfig globalConfig) {
        // With no config there is nothing to compare against, so no change is reported and nothing
        // is written.
        if (globalConfig == null) {
            return false;
        }
        boolean current = isPermissionGranted(context, Manifest.permission.READ_CONTACTS);
        boolean recorded = globalConfig.isAddressBookPermissionStatus();
        return current != recorded;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRuntimePermissionSupported() {
        return true;
    }

    public static boolean getTestOverride() {
        return testOverride;
    }

    private static void notifyPermissionChanged(GlobalConfig globalConfig, boolean granted) {
        if (globalConfig != null) {
            globalConfig.setAddressBookPermissionStatus(granted);
        }
    }

    public static void setTestOverride(boolean override) {
        testOverride = override;
    }
}
