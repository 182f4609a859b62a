/*
 * Picks an installed browser that offers the Custom Tabs service, judges from its version and
 * update state whether tabs can be used, and opens URLs in a Custom Tab. The static checks share
 * one cached package name, which getPackageNameToUse fills on its first match. warmUp binds to
 * that package's service, stores the new session on the singleton, reports once to the listener
 * and then unbinds. launchWithFlags builds its intent from the stored session, so a launch after a
 * connected warm-up reuses it, while an earlier launch passes null.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.Logger;

public class CustomTabsHelper {
    private static final String TAG = "a";

    /**
     * Only services whose package is in this set are accepted; the order here does not matter,
     * because the first match in the system's query order wins.
     */
    private static final String[] CHROME_PACKAGES = new String[]{
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev"
    };

    /**
     * Lowest accepted leading number of versionName: "45.0.1" passes and "44.0.1" fails.
     */
    private static final int MINIMUM_CHROME_VERSION = 45;

    /**
     * Held weakly so that a pending warm-up does not keep the caller's Context alive; warmUp sets
     * it and unbinding clears it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Receives one warm-up result; warmUp sets it and it is nulled once notified, so a later
     * connection callback skips notifying.
     */
    private CustomTabsListener listener;

    /**
     * Null until a service connects, then kept even after unbinding or disconnect; every launch
     * builds from it.
     */
    private CustomTabsSession session;

    /**
     * Created on the first getInstance call; all warm-up state lives on it, so a new warmUp
     * replaces the previous context and listener.
     */
    private static CustomTabsHelper instance;

    /**
     * Cache for getPackageNameToUse; only a found package is stored, so a failed lookup runs the
     * query again on the next call.
     */
    private static String packageNameToUse = null;

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    /**
     * Returns the cached package if there is one; otherwise it queries services for the Custom
     * Tabs service action and caches the first one whose package is listed. It returns null when
     * none matches or the query gives null.
     */
    public static String getPackageNameToUse(Context context) {

        // 既存のpackage名があればそれを使う
        if (!TextUtils.isEmpty(packageNameToUse)) {
            return packageNameToUse;
        }

        // Custom Tabs対応のブラウザを取得
        final Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        final PackageManager pm = context.getPackageManager();

        final List<ResolveInfo> browsers = pm.queryIntentServices(intent, 0);
        if (browsers != null) {

            // Chrome系のパッケージ名を取得
            final Set<String> chromeSet = new HashSet<>(Arrays.asList(CHROME_PACKAGES));

            // Entries without serviceInfo are skipped; e.g. if the query lists an unlisted browser
            // and then "com.chrome.beta", the beta package is returned and cached.
            for (final ResolveInfo browser : browsers) {
                final ServiceInfo sInfo = browser.serviceInfo;
                if (sInfo != null && chromeSet.contains(sInfo.packageName)) {
                    final String packageName = sInfo.packageName;
                    Logger.debug(TAG, "packageNameToUse: " + packageName);
                    CustomTabsHelper.packageNameToUse = packageName;
                    return packageName;
                }
            }
        }
        return null;
    }

    /**
     * False when no package is found; the stable package passes only when its ApplicationInfo has
     * FLAG_UPDATED_SYSTEM_APP, meaning the installed build has replaced the system image copy; the
     * other listed packages always pass.
     */
    public static boolean isChromeUpToDate(Context context) {
        final String packageNameToUse = getPackageNameToUse(context);
        if (TextUtils.isEmpty(packageNameToUse)) {
            return false;
        }

        // Chromeの場合は、設定でアプリが更新されているか確認する
        if (packageNameToUse.equals("com.android.chrome")) {
            try {
                final ApplicationInfo ai =
                        context.getPackageManager().getApplicationInfo(packageNameToUse, 0);
                if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    return true;
                }
            } catch (final PackageManager.NameNotFoundException e) {
                Logger.debug(TAG, "failed to get status.");
            }
            // Reached both when the flag is unset and when the package lookup threw, so either
            // case returns false.
            Logger.debug(TAG, "\"" + packageNameToUse + "\" has not updated.");
            return false;
        }
        return true;
    }

    /**
     * The version check must pass first; from Android O on that is enough, and below O the package
     * must also pass isChromeUpToDate.
     */
    public static boolean isCustomTabsSupported(Context context) {

        if (!isChromeVersionSupported(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        } else {
            return isChromeUpToDate(context);
        }
    }

    /**
     * The test setting returns true without touching the PackageManager; otherwise the result
     * comes from isCustomTabsSupported.
     */
    public static boolean isCustomTabsAvailable(Context context, boolean isTestSettingUseCustomTabs) {
        boolean isCustomTabsSupported;
        if (isTestSettingUseCustomTabs) {
            isCustomTabsSupported = true;
        } else {
            isCustomTabsSupported = isCustomTabsSupported(context);
        }
        return isCustomTabsSupported;
    }

    /**
     * Compares only the part of versionName before the first dot with MINIMUM_CHROME_VERSION;
     * returns false when no package is found or its info lookup fails.
     */
    public static boolean isChromeVersionSupported(Context context) {
        final String packageName = getPackageNameToUse(context);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                final String version = packageInfo.versionName;
                Logger.debug(TAG, "versionName: " + version);

                // Only NameNotFoundException is caught, so a leading part that is not an integer
                // makes parseInt throw out of this method.
                final String[] versionArray = version.split("\\.", 0);
                if (CustomTabsHelper.MINIMUM_CHROME_VERSION <= Integer.parseInt(versionArray[0])) {
                    return true;
                }
            } catch (final PackageManager.NameNotFoundException e) {
                Logger.debug(TAG, "failed get app version.");
            }
            return false;
        }
    }

    /**
     * Custom Tabを起動
     * @param context コンテキスト
     * @param packageName 使用するアプリの package name
     * @param uri URL
     */
    public void launch(Context context, String packageName, Uri uri) {
        // FLAG_ACTIVITY_NO_HISTORY keeps the tab's activity out of the history stack once the user
        // navigates away.
        launchWithFlags(context, packageName, uri, Arrays.asList(Intent.FLAG_ACTIVITY_NO_HISTORY));
    }

    /**
     * Custom Tabを起動
     * @param context コンテキスト
     * @param packageName 使用するアプリの package name
     * @param uri URL
     * @param flags Intentに追加するフラグ
     */
    public void launchWithFlags(Context context, String packageName, Uri uri, List<Integer> flags) {
        Logger.info(TAG, "perform ChromeCustomTabs.");

        // Builds from the stored session, which may be null, then pins the intent to the given
        // package so that only that browser can resolve it.
        final CustomTabsIntent session = new CustomTabsIntent.Builder(this.session).build();
        final Intent intent = session.intent;

        // package nameを指定する
        intent.setPackage(packageName);

        // A null list adds nothing; each entry is OR-ed into the intent's existing flags.
        if (flags != null) {
            for (Integer flag : flags) {
                intent.addFlags(flag);
            }
        }

        session.launchUrl(context, uri);
    }

    /**
     * Binds to the chosen package's Custom Tabs service and tells listener whether the session
     * accepted uri as a pre-load hint. With no package or a failed bind, onFailure is called at
     * once; otherwise the result comes later from the connection callback.
     */
    public void warmUp(final Context context, final Uri uri, final CustomTabsListener listener) {

        Logger.debug(TAG, "Start ChromeCustomTabs warming up.");

        final String packageNameToUse = getPackageNameToUse(context);
        // Returns before storing anything, so the context and listener from an earlier warm-up
        // stay in place.
        if (packageNameToUse == null) {
            Logger.debug(TAG, "Chrome's packageName is not found.");
            listener.onFailure();
            return;
        }

        // Stored before binding so that the connection callback can notify the listener and unbind
        // through this context.
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;

        final boolean isReady = CustomTabsClient.bindCustomTabsService(context, packageNameToUse, new CustomTabsServiceConnection() {

            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {

                // Pre-warms the browser, then opens a session whose callback ignores every event
                // and stores it on the helper for later launches.
                client.warmup(0L);

                // Custom Tabsのセッション開始
                session = client.newSession(new CustomTabsCallback() {
                    @Override
                    public void extraCallback(String navigationEvent, Bundle extras) {
                        // do nothing.
                    }

                    @Override
                    public void onNavigationEvent(int launchState, Bundle extras) {
                        // do nothing.
                    }
                });

                // 通知
                this.notifyListener();

                // 解放
                this.unbindContext();
            }

            // A disconnect leaves the stored session field as it is.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // do nothing.
            }

            /**
             * 通知先のリスナーがnullの時に通知するとNullPointerExceptionが発生する場合があるので制御をいれる.
             */
            private void notifyListener() {
                // Skips when the listener was already notified and cleared, or was never set.
                if (CustomTabsHelper.this.listener == null) {
                    Logger.warn(TAG, "listener has been released.");
                    return;
                }

                // Success needs both a non-null session and mayLaunchUrl accepting the uri hint; a
                // null session from newSession counts as failure.
                if (session != null && session.mayLaunchUrl(uri, null, null)) {
                    CustomTabsHelper.this.listener.onSuccess();
                } else {
                    CustomTabsHelper.this.listener.onFailure();
                }
                // Clearing it means each stored listener hears at most one result through this
                // callback.
                CustomTabsHelper.this.listener = null;
            }

            /**
             * 念のためunbindService実行時の例外処理
             */
            private void unbindContext() {
                // Unbinds with this same connection object, the one that was bound; skipped when
                // the reference was cleared or the context has been collected.
                if (contextRef == null) {
                    Logger.info(TAG, "weakContext has been released.");
                    return;
                }
                Context context = contextRef.get();
                if (context == null) {
                    Logger.info(TAG, "context has been released.");
                    return;
                }
                // Any RuntimeException from unbinding is logged and dropped so that the callback
                // completes.
                try {
                    context.unbindService(this);
                } catch (RuntimeException e) {
                    Logger.info(TAG, "Failed to unbind CustomTabsServiceConnection");
                }
                // Cleared so that a repeated call returns early instead of unbinding again.
                contextRef = null;
            }
        });

        // A failed bind is reported here at once; contextRef and listener still hold the values
        // stored above.
        if (!isReady) {
            Logger.debug(TAG, "Failed to bind CustomTabsService.");
            listener.onFailure();
        }
    }
}
