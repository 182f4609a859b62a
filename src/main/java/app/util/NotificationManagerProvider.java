/*
 * Builds, posts and cancels notifications through the system NotificationManager.
 * buildActivityNotification wraps a target or launcher intent in a PendingIntent and passes it to
 * buildNotification, which checks the icon with resolveIconId. showNotification or
 * showTaggedNotification then posts the builder. A missing context, service or builder makes these
 * calls return null or do nothing.
 */
package app.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;

public final class NotificationManagerProvider {

    // Cancel a single notification id or all app notifications when requested.
    public static void cancelNotification(final Context context, final int notificationId) {
        final NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) 
            return;
        // -1 is a sentinel that clears all of this app's notifications; any other value cancels
        // that one untagged id.
        if (notificationId == -1) 
            notificationManager.cancelAll();
        else notificationManager.cancel(notificationId);
    }

    public static void cancelNotificationTag(final Context context, final String tag, final int id) {
        final NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) 
            return;
        // Removes only a notification posted with this same tag and id pair, as
        // showTaggedNotification posts it.
        notificationManager.cancel(tag, id);
    }

    // Icon resolution helpers.
    public static int getAppIconId(final Context context) {
        // 0 means no icon, and it is also returned when the context is null.
        return (context == null) ? 0 : context.getApplicationInfo().icon;
    }

    public static int resolveIconId(final Context context, int iconId) {
        if (iconId > 0) {
            try {
                // getResourceName throws for an unknown id, so it serves as an existence check;
                // with a null context the exception is caught as well, and getAppIconId(null) then
                // gives 0.
                context.getResources().getResourceName(iconId);
                return iconId;
            } catch (final Exception e) {
                // Not a valid resource id; fall back to the app icon.
            }
        }
        return getAppIconId(context);
    }

    // Build a notification around an explicit content intent.
    public static NotificationCompat.Builder buildNotification(final Context context, final PendingIntent contentIntent,
            final CharSequence title, final CharSequence text, int icon) {
        if (context == null || contentIntent == null) return null;
        icon = resolveIconId(context, icon);
        // A small icon is required, so when neither the given icon nor the app icon resolves, no
        // builder is made.
        if (icon == 0) return null;
        return new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent);
    }

    // Build a notification opening the given intent, or the launcher activity when none is given.
    public static NotificationCompat.Builder buildActivityNotification(final Context context, final Intent targetIntent,
            final CharSequence title, final CharSequence text, int icon, final int requestCode,
            final int flags) {
        final Intent intent = (targetIntent != null) ? targetIntent : getLaunchIntent(context);
        if (intent == null) return null;
        // Flags go straight to PendingIntent; with FLAG_NO_CREATE and no existing match this can
        // be null, which buildNotification turns into a null builder. requestCode keeps pending
        // intents for different targets apart.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
        return buildNotification(context, contentIntent, title, text, icon);
    }

    // Package-manager lookups.
    public static Intent getLaunchIntent(final Context context) {
        if (context == null) return null;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return null;
        // Null when the app has no launcher activity.
        return packageManager.getLaunchIntentForPackage(context.getPackageName());
    }

    // System-service lookups.
    public static NotificationManager getNotificationManager(final Context context) {
        if (context == null) return null;
        final Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        return service instanceof NotificationManager ? (NotificationManager) service : null;
    }

    // Post a built notification under the given id.
    public static void showNotification(final Context context, final NotificationCompat.Builder builder, final int id) {
        if (builder == null) return;
        final NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) return;

        try {
            // Posting again with the same id replaces the earlier notification; errors from build
            // or notify are dropped.
            notificationManager.notify(id, builder.build());
        } catch (final Exception e) {
            // Failures to post are ignored.
        }
    }

    public static void showTaggedNotification(final Context context, final NotificationCompat.Builder builder, final String tag, final int id) {
        if (builder == null) return;
        final NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) return;

        try {
            // The tag and id together identify this notification for cancelNotificationTag.
            notificationManager.notify(tag, id, builder.build());
        } catch (final Exception e) {
            // Failures to post are ignored.
        }
    }
}
