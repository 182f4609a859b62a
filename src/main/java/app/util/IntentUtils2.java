/*
 * Builds intents and resolves them through the PackageManager. createStoreIntent asks
 * isIntentResolvable, and through it canResolveIntent, whether a market link has a handler, and
 * switches to the web store page if not. getResolvingPackageName reports which single package
 * would take an intent.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

public final class IntentUtils2 {
    private static final String ANDROID_PACKAGE_NAME = "android";
    private static final String MARKET_URL_FORMAT = "market://details?id=";
    private static final String PLAY_STORE_URL_FORMAT = "https://play.google.com/store/apps/details?id=";

    // Resolve which package will handle an intent.
    public static String getResolvingPackageName(final Context context, final Intent intent) {
        if (context == null || intent == null) 
            return null;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) 
            return null;
        // With MATCH_DEFAULT_ONLY only activities in the default category count; a match in the
        // "android" package, such as the system chooser, is reported as null.
        final ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) 
            return null;
        final ActivityInfo activityInfo = info.activityInfo;
        if (activityInfo == null) 
            return null;
        final String packageName = activityInfo.packageName;
        return ANDROID_PACKAGE_NAME.equals(packageName) ? null : packageName;
    }

    // Create an intent that opens an app details page in the Play Store.
    public static Intent createStoreIntent(final Context context, final CharSequence packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildMarketUrl(packageName)));
        // Fall back to the web page when no app handles market links.
        if (!isIntentResolvable(context, intent))
            intent.setData(Uri.parse(PLAY_STORE_URL_FORMAT + packageName));
        // NEW_DOCUMENT opens the store as its own entry in recents rather than inside the caller's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    public static String buildMarketUrl(final CharSequence packageName) {
        return MARKET_URL_FORMAT + packageName;
    }

    public static boolean isIntentResolvable(final Context context, final Intent intent) {
        return canResolveIntent(context, intent, 0);
    }

    /**
     * Passes flags straight to queryIntentActivities; isIntentResolvable passes 0, so non-default
     * activities count too. A null context, intent or manager gives false.
     */
    public static boolean canResolveIntent(final Context context, final Intent intent, final int flags) {
        if (context == null || intent == null) 
            return false;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) 
            return false;
        return !packageManager.queryIntentActivities(intent, flags).isEmpty();
    }

    public static boolean hasExtraFlag(final Intent intent) {
        // True only when the intent carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; a null intent
        // gives false.
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0;
    }

    // Create an intent that opens the system settings page for an app.
    public static Intent createAppSettingsIntent(final CharSequence packageName) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen reads the target app from a "package:" URI, such as
        // "package:pkg.app".
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }
}
