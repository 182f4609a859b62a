/*
 * Static helpers for the mail screens. They read referrer and account values from URIs, intents
 * and bundles, and pick or prune folders and filters for an account. They also check network,
 * signing and time-window conditions, build the extra WebView request header, URL-encode text, and
 * register alarms after cancelling the previous one. The class keeps no shared state other than
 * one overwritten flag, and each method works only from its own arguments.
 */
package app.mail.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import account.AccountModel;
import app.mail.apix.ApiMapper;
import telrebex.TelreBexUtils;
import app.mail.AccountConfigHolder;
import clock.CurrentTime;
import app.mail.YMailDataManager;
import devicecheck.NetworkChecker;
import ymail.folder.FolderFinder2;
import app.appeal.FolderType;
import app.appeal.SystemFolder;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailPrefTopActivity;
import app.account6.FolderModel;
import app.util.FileUtils;
import app.util.PackageUtils;
import app.util.WebViewUtils;

public final class AppUtils {

    /**
     * @return 必ず false
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * A null context returns false before the clock is read. Otherwise the current time and both
     * bounds go to PackageUtils.isInTimeWindow, which decides how the edges are treated.
     */
    public static boolean isWithinPeriod(final Context context, long startMillis, long endMillis) {
        if (context == null) {
            return false;
        }
        // The time comes from CurrentTime, so the window follows that clock rather than the
        // system clock directly.
        final long now = CurrentTime.INSTANCE.now().getTime();
        return PackageUtils.isInTimeWindow(now, startMillis, endMillis);
    }

    public static boolean isSameSignature(Context context, String packageName) {
        // Because isFeatureDisabled returns false, this installed-only check is skipped and the
        // result comes from the signature comparison below.
        if (isFeatureDisabled()) {
            return PackageUtils.isInstalled(context, packageName);
        }
        return checkSignatures2(context, packageName);
    }

    private static boolean checkSignatures2(final Context context, final String packageName) {
        // PackageManager.checkSignatures returns SIGNATURE_MATCH only when both packages are
        // installed and signed with the same certificates; any other code, including the one for
        // an unknown package, gives false.
        return context.getPackageManager()
                .checkSignatures(packageName, context.getPackageName()) == PackageManager.SIGNATURE_MATCH;
    }

    public static boolean isMarketUrl(String url) {
        return url != null && url.startsWith("market:");
    }

    /**
     * Counts the account's folders that are not system folders and reports whether they reach 491.
     * Accounts reached by mail address, and a folder load that returns null, give false.
     */
    public static boolean hasTooManyMessages(@NonNull Context context,
            @NonNull AccountModel account) {
        if (account.isMailAddressBased()) {
            return false;
        }
        List<FolderModel> allFolders =
                YMailDataManager.getFolderList(context, account,
                        false);
        if (allFolders == null) {
            return false;
        }
        // Example: 501 folders with SystemFolder.count() at 10 leaves 491, which meets the limit
        // and returns true; 500 folders leave 490 and return false.
        int customFolderCount = allFolders.size() - SystemFolder.count();
        return customFolderCount >= 491;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Below Android Q the deprecated NetworkInfo reports link connectivity; from Q on the
        // application's NetworkChecker decides through hasValidInternet.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if ((netInfo != null) && (netInfo.isConnected())) {
                return true;
            }
            return false;
        }
        return ((NetworkChecker) ((YMailApplication) YMailApplication.requireApplication()).getNetworkManager()
                .get()).hasValidInternet();
    }

    @Nullable
    private static String getReferrerFromMdl(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        final String mdl = uri.getQueryParameter("mdl");
        if (TextUtils.isEmpty(mdl)) {
            return null;
        }
        try {
            final Gson gson = new Gson();
            final ReferrerPayload payload =
                    gson.fromJson(mdl, ReferrerPayload.class);
            if (payload != null) {
                return ReferrerPayload.extractReferer(payload);
            }
        } catch (final Exception ignored) {
        }
        return null;
    }

    /**
     * Gson target for the mdl JSON; the field is filled reflectively from the key referer and
     * stays null when that key is absent.
     */
    private static final class ReferrerPayload {
        @SerializedName("referer") private String referer;

        static String extractReferer(ReferrerPayload payload) {
            return payload.getReferer();
        }

        private String getReferer() {
            return referer;
        }
    }

    /**
     * Holds the last value computed by isEnabledCached; it is overwritten on every call and never
     * short-circuits the lookup.
     */
    private static Boolean cachedSmartLogin = null;

    public static boolean isEnabledCached(final Context context) {
        cachedSmartLogin = WebViewUtils.isTabletUserAgent(context);
        // A null result from WebViewUtils.isTabletUserAgent is reported as false.
        return cachedSmartLogin != null ? cachedSmartLogin : false;
    }

    public static boolean isHierarchicalUri(@Nullable Uri uri) {
        return (uri != null) && uri.isHierarchical();
    }

    public static int getScreenOrientation(Context context) {
        if (context == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return configuration.orientation;
    }

    /**
     * WebViewアクセス用の追加ヘッダーを生成する。
     */
    public static Map<String, String> getWebViewHeaders(Context context) {
        // LinkedHashMap keeps insertion order, so the header lists os, ckey, version and
        // allow-smartlogin in that order.
        Map<String, String> infoMap = new LinkedHashMap<>();
        infoMap.put("os", "android");
        infoMap.put("ckey", "YOUR_APP_ID");
        infoMap.put("version", PackageUtils.getVersionName(context));
        infoMap.put("allow-smartlogin", "true");
        // Each pair is written as key 'value', with "; " between pairs and none after the last,
        // e.g. os 'android'; ckey ...; version '2.0'; allow-smartlogin 'true' for version name
        // 2.0.
        StringBuilder header = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> i = infoMap.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, String> e = i.next();
            header.append(e.getKey()).append(" '").append(e.getValue()).append("'");
            if (i.hasNext()) {
                header.append("; ");
            }
        }
        Map<String, String> additionalHeaders = new HashMap<>();
        additionalHeaders.put("X-YahooJ-InApp-WebView-Access", header.toString());
        return additionalHeaders;
    }

    @Nullable
    public static String getReferrer(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }

        // Only null is rejected here. An empty parameter, as in ?referrer=, returns "" and the mdl
        // fallback is skipped, whereas getInstallReferrer maps an empty value to null.
        String result = uri.getQueryParameter("referrer");
        if (result != null) {
            return result;
        }

        return getReferrerFromMdl(uri);
    }

    @Nullable
    public static String getAccountNameFromIntent(@Nullable Intent intent) {
        if (intent != null) {
            // The three account-name readers all use the key extra_account_name, so a name stored
            // under that key is found whichever container carries it.
            return intent.getStringExtra("extra_account_name");
        }
        return null;
    }

    @Nullable
    public static String getAccountNameFromBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            return bundle.getString("extra_account_name");
        }
        return null;
    }

    @Nullable
    public static String getAccountNameFromSavedState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return savedInstanceState.getString("extra_account_name");
        }
        return null;
    }

    @Nullable
    public static String getInstallReferrer(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        String result = uri.getQueryParameter("install_referrer");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return result;
    }

    public static boolean isAppScheme(@Nullable Uri uri) {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        // The match is exact and case-sensitive against the three app schemes; a relative URI has
        // no scheme and gives false.
        return "yjmailapp".equals(scheme) ||
                "yjmail-app".equals(scheme) ||
                "yjmail-app-pr".equals(scheme);
    }

    public static ApiMapper.FlagFilter getFilterType(int filterId) {
        // Only ids 3 and 4 map to specific flags; every other id, including negative ones, falls
        // back to All.
        switch (filterId) {
            case 3:
                return ApiMapper.FlagFilter.Unread;
            case 4:
                return ApiMapper.FlagFilter.Flag;
            default:
                return ApiMapper.FlagFilter.All;
        }
    }

    /**
     * Prunes the caller's collection in place through the iterator, so it must be modifiable. It
     * drops nulls, the current folder, and hidden special folders outside the six listed types.
     * For accounts passing TelreBexUtils.isOrganizationAllowed it also drops inbox folders.
     */
    public static void prepareFolderList(@NonNull AccountModel currentAcct,
            @Nullable Collection<FolderModel> folders, String currentFid) {
        if (folders == null) {
            return;
        }

        Iterator<FolderModel> it = folders.iterator();
        while (it.hasNext()) {
            FolderModel model = it.next();

            if (model == null) {
                it.remove();
                continue;
            }

            // TextUtils.equals treats two nulls as equal, so a null currentFid also removes a
            // folder whose fid is null.
            if (TextUtils.equals(currentFid, model.getFid())) {
                it.remove();
                continue;
            }

            // A special folder stays if it is visible or is one of these six types.
            if (model.isSpecialFolder() && !model.isAnyFolderType(FolderType.INBOX,
                    FolderType.BULK,
                    FolderType.TRASH,
                    FolderType.STAR,
                    FolderType.IMPORTANT,
                    FolderType.ALL_MAIL) && !model.isVisible()) {
                it.remove();
                continue;
            }
            if (TelreBexUtils.isOrganizationAllowed(currentAcct.getAccountName())) {
                // 受信箱が対象の場合はメイン・プロモーションを除外する。
                if (FolderFinder2.isFolderOfType(currentAcct, currentFid,
                        FolderType.INBOX)
                        && model.isAnyFolderType(FolderType.MAIN, FolderType.PROMOTION)) {
                    it.remove();
                }

                if (model.isFolderType(FolderType.INBOX)) {
                    it.remove();
                }
            }


        }
    }

    /**
     * The one-tap ("super easy") filter is offered only for the service's own accounts: accounts
     * reached by their mail address (IMAP/Gmail) have no server-side filters to add to.
     */
    public static boolean isSuperEasyFilterAvailable(Context context, @Nullable AccountModel account) {
        return account != null && !account.isMailAddressBased();
    }

    /**
     * Returns candidate folders in iteration order for an inbox, main or promotion fid. Any null
     * argument, an account reached by mail address, or any other folder type gives null rather
     * than an empty list.
     */
    @Nullable
    public static ArrayList<FolderModel> selectMessagesForFolder(@Nullable AccountModel accountModel,
            @Nullable Collection<FolderModel> folders, @Nullable String fid) {
        if (accountModel == null || accountModel.isMailAddressBased() || folders == null || fid == null) {
            return null;
        }

        ArrayList<FolderModel> selectedFolders = new ArrayList<>();
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.INBOX) ||
                FolderFinder2.isFolderOfType(accountModel, fid, FolderType.MAIN)) {
            // システムフォルダ以外とゴミ箱を抽出する
            for (FolderModel folder : folders) {
                if (!folder.isSpecialFolder() || folder.isAnyFolderType(FolderType.TRASH)) {
                    selectedFolders.add(folder);
                }
            }
        } else if (FolderFinder2.isFolderOfType(accountModel, fid,
                FolderType.PROMOTION)) {
            // システムフォルダ以外とメイン・ゴミ箱を抽出する
            for (FolderModel folder : folders) {
                if (!folder.isSpecialFolder() ||
                        folder.isAnyFolderType(FolderType.MAIN, FolderType.TRASH)) {
                    selectedFolders.add(folder);
                }
            }
        } else {
            return null;
        }
        return selectedFolders;
    }

    /**
     * Form encoding: spaces become + and reserved characters are percent-escaped, e.g. a b&c
     * becomes a+b%26c. Null or empty input gives "".
     */
    public static String urlEncode(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            return URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            return "";
        }
    }

    /**
     * Reverses urlEncode, turning + back into a space. A malformed percent escape makes URLDecoder
     * throw IllegalArgumentException, which is not caught here.
     */
    public static String urlDecode(String source) {
        try {
            return URLDecoder.decode(source, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            // UnsupportedEncodingException が発生することは有り得ない
            return null;
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density without rounding, e.g. 16dp gives 32.0px at density
        // 2.0 and 24.0px at 1.5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    @NonNull
    public static String getFormattedSize(@NonNull Context context, long size) {
        return context.getString(2131821339, FileUtils.bytesToMegabytes(size));
    }

    public static void setIdleAlarm(AlarmManager alarmManager, int type, long triggerAtTime,
            PendingIntent operation) {
        // Cancelling first drops any alarm already registered with the same PendingIntent.
        alarmManager.cancel(operation);

        // When ContactsPermissions.isRuntimePermissionSupported() is true, setAndAllowWhileIdle
        // with the caller's type lets the alarm fire while the device idles; otherwise plain set
        // with RTC is used.
        if (ContactsPermissions.isRuntimePermissionSupported()) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtTime, operation);
        } else {
            alarmManager.set(AlarmManager.RTC, triggerAtTime, operation);
        }
    }

    public static void setRepeatingAlarm(AlarmManager alarmManager, int type, long triggerAtTime,
            long interval, PendingIntent operation) {
        alarmManager.cancel(operation);

        if (ContactsPermissions.isRuntimePermissionSupported()) {
            // Inexact repeating lets the system shift deliveries so it can batch them with other
            // alarms.
            alarmManager.setInexactRepeating(type, triggerAtTime, interval, operation);
        } else {
            alarmManager.setInexactRepeating(AlarmManager.RTC, triggerAtTime, interval, operation);
        }
    }

    /**
     * Acts only when the intent carries launch_message_list and accountName is non-empty. A true
     * value whose extra_launch name matches sets an OK result, which the caller receives only when
     * this activity finishes. A false value starts YMailPrefTopActivity.
     */
    public static void handleLaunchMessageList(Activity activity, String accountName) {
        if ((activity == null) || TextUtils.isEmpty(accountName)) {
            return;
        }

        Intent intent = activity.getIntent();
        if ((intent == null) || !intent.hasExtra("launch_message_list")) {
            return;
        }

        final boolean isLaunchMessageList = intent.getBooleanExtra("launch_message_list", false);
        if (isLaunchMessageList) {
            String launchAccountName = intent.getStringExtra("extra_launch");
            // A missing or different launch account leaves the result untouched.
            if (TextUtils.isEmpty(launchAccountName) || !launchAccountName.equals(accountName)) {
                return;
            }

            Intent resultIntent = new Intent("jp.co.weltalin.android.ymail.action.ACTION_NORMALLY_END");
            resultIntent.putExtra("extra_to_show_message_list", true);
            activity.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            Intent topIntent = new Intent(activity, YMailPrefTopActivity.class);
            activity.startActivity(topIntent);
        }
    }

    /** Whether the uri is one of the app's own links (see isAppScheme). */
    public static boolean isAppLinkUri(@Nullable Uri uri) {
        return isAppScheme(uri);
    }

    /** Whether the url opens the store app (see isMarketUrl). */
    public static boolean isPlayStoreUrl(String url) {
        return isMarketUrl(url);
    }
}
