/*
 * Opens a URL in a browser app by firing an ACTION_VIEW intent in the BROWSABLE category.
 * openInBrowser picks a target package from the fallbackFlags bits and the account config, then
 * calls launchIntent pinned to that package, and calls it again without a package if the first
 * launch fails or no package was picked. With ALLOW_ANY set, resolveBrowserPackage tries the
 * system's resolving package, then the preferred browser, Chrome and the stock browser, in that
 * order. Without ALLOW_ANY, only the preferred browser is considered, or a prompt dialog may be
 * shown in place of a launch.
 */
package app.mail.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.util.IntentUtils2;
import app.util.PackageUtils;
import app.mail.AccountConfigHolder;

public final class BrowserLauncher {
    /**
     * Picked only when the signature check in isPreferredBrowserInstalled passes and the config
     * flag from isPreferredBrowserEnabled is on.
     */
    private static final String PREFERRED_BROWSER_PKG = "jp.co.weltalin.android.ybrowser";
    private static final String CHROME_BROWSER_PKG = "com.android.chrome";
    private static final String STOCK_BROWSER_PKG = "com.android.browser";

    // fallbackFlags のビット
    private static final int ALLOW_ANY = 1;
    /**
     * Bits are tested with "& ... > 0", so combine them with "|". For example, flags 5 (ALLOW_ANY
     * | FALLBACK_CHROME) allow a fallback to Chrome but not to the stock browser.
     */
    private static final int FALLBACK_STOCK = 2;
    private static final int FALLBACK_CHROME = 4;
    /**
     * Read only when ALLOW_ANY is clear and the preferred browser is not installed.
     */
    private static final int FALLBACK_PROMO = 8;

    /**
     * Returns null when Uri.parse throws, and both callers treat a null intent as failure.
     */
    private static Intent buildViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            intent.setData(Uri.parse(url));
        } catch (Exception e) {
            return null;
        }
        return intent;
    }

    /**
     * True only when the required bit is set in fallbackFlags and the package is installed.
     */
    private static boolean isPackageAllowed(Context context, String pkg, int fallbackFlags, int requiredFlag) {
        return (fallbackFlags & requiredFlag) > 0 && PackageUtils.isInstalled(context, pkg);
    }

    /**
     * Returns null when nothing matches, and openInBrowser then launches without pinning a
     * package.
     */
    private static String resolveBrowserPackage(Activity activity, String url, int fallbackFlags) {
        Intent browseIntent = buildViewIntent(url);
        String pkg = IntentUtils2.getResolvingPackageName(activity, browseIntent);
        if (pkg != null) return pkg;
        // Unlike Chrome and the stock browser, the preferred browser needs no flag bit here.
        if (isPreferredBrowserInstalled(activity) && isPreferredBrowserEnabled()) return PREFERRED_BROWSER_PKG;
        if (isPackageAllowed(activity, CHROME_BROWSER_PKG, fallbackFlags, FALLBACK_CHROME)) return CHROME_BROWSER_PKG;
        if (isPackageAllowed(activity, STOCK_BROWSER_PKG, fallbackFlags, FALLBACK_STOCK)) return STOCK_BROWSER_PKG;
        return pkg;
    }

    /**
     * The shared config singleton is read on every call, so a change to the flag applies to the
     * next launch.
     */
    private static boolean isPreferredBrowserEnabled() {
        return AccountConfigHolder.instance.getConfig().isYbrowserEnabled();
    }

    /**
     * A package counts as installed only when AppUtils.isSameSignature confirms it.
     */
    public static boolean isPreferredBrowserInstalled(Context context) {
        return AppUtils.isSameSignature(context, PREFERRED_BROWSER_PKG);
    }

    /**
     * Returns true when a launch succeeded or the promo dialog was shown. Returns false for a null
     * activity, an empty URL, or when both launch attempts fail.
     */
    public static boolean openInBrowser(Activity activity, String url, int fallbackFlags, boolean promoEnabled, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String pkg = null;
        if ((fallbackFlags & ALLOW_ANY) > 0) {
            pkg = resolveBrowserPackage(activity, url, fallbackFlags);
        }
        else if (isPreferredBrowserInstalled(activity)) {
            // If the preferred browser is installed but disabled in config, pkg stays null and
            // only the unpinned launch is tried.
            if (isPreferredBrowserEnabled()) pkg = PREFERRED_BROWSER_PKG;
        }
        else if ((fallbackFlags & FALLBACK_PROMO) > 0 && promoEnabled) {
            // When the browser is already marked as recommended, no dialog is shown and control
            // falls through to the unpinned launch.
            if (!AccountConfigHolder.instance.getConfig().isYbrowserRecommended()) {
                PromoDialogs.showPromptDialog(activity, url);
                return true;
            }
        }
        boolean opened = false;
        if (pkg != null && launchIntent(activity, url, pkg, requestCode)) {
            opened = true;
        }
        // This unpinned attempt runs both after a failed pinned launch and when no package was
        // chosen, leaving the choice of handler to the system.
        if (!opened && launchIntent(activity, url, null, requestCode)) {
            opened = true;
        }
        return opened;
    }

    /**
     * A requestCode of zero or more starts the activity for a result. A negative requestCode uses
     * a plain startActivity.
     */
    public static boolean launchIntent(Activity activity, String url, String pkg, int requestCode) {
        Intent intent = buildViewIntent(url);
        if (intent == null) return false;

        if (pkg != null) {
            intent.setPackage(pkg);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 以降は事前に確認せず起動を試み、見つからない場合はフラグを付けて再試行する
            try {
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                return true;
            } catch (ActivityNotFoundException e) {
                // FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes the platform start the intent only if a
                // non-browser app handles it, and throw otherwise. Any exception on this second
                // try ends in a false return.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                try {
                    if (requestCode >= 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                    return true;
                } catch (Exception ignore) {
                }
            }
            return false;
        }

        // Before API 30 the intent is resolved before launching, and exceptions from the start
        // calls below are not caught.
        if (!IntentUtils2.isIntentResolvable(activity, intent)) return false;
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        return true;
    }
}
