/*
 * Answers questions about installed packages through PackageManager: whether a package's first
 * signing certificate has a SHA-256 fingerprint equal to a fixed value, which installed apps pass
 * that check, whether the browser CustomTabsHelper picks is the CHROME_BROWSER package at major
 * version 45 or later, and whether that package is a system app with an update installed over it.
 * getInstalledYahooPackageList calls isYahooAppSignature once for each installed application. The
 * methods are static and share no state, and a package that cannot be found yields false.
 */
package jp.co.weltalin.cybevio.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.customtabs.CustomTabsHelper;

public class PackageUtil {

    private static final String LOG_TAG = PackageUtil.class.getSimpleName();

    /**
     * Package name compared with CustomTabsHelper's choice and queried directly by
     * hasChromeUpdated.
     */
    public static final String CHROME_BROWSER = "com.android.chrome";

    /**
     * 指定したパッケージの署名がYahooアプリの署名かどうかを判別する
     * @param context コンテキスト
     * @param packageName 判別対象のパッケージ名
     * @return true: Yahooアプリ
     *         false: 他社アプリ
     */
    public static boolean isYahooAppSignature(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();

        boolean result;
        try {
            // GET_SIGNATURES fills pi.signatures; only the first entry is hashed, so a package
            // with several signers is judged on its first alone.
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] byteSignature = pi.signatures[0].toByteArray();

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(byteSignature);
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two uppercase hex digits, e.g. 0x0A appends "0A", so the 32-byte
            // digest gives 64 characters; uppercase matters because the equals below is
            // case-sensitive.
            for (byte b : digest) {
                hexString.append(String.format("%02X", b));
            }
            // Yahooアプリの署名証明書のSHA-256ハッシュ
            String checkSum =
                "C0D9FE65AE0C2D761DA830418CF3B68F6D23C349D912BCABA9C2B1174D99CF04";
            result = checkSum.equals(hexString.toString());
        } catch (Exception e) {
            // Any failure, such as an unknown package, an empty signatures array or an unavailable
            // digest algorithm, is printed and counted as no match.
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 端末にインストールされているYahooパッケージの一覧を取得する
     * @param context コンテキスト
     * @return パッケージ名一覧
     */
    public static List<String> getInstalledYahooPackageList(Context context) {

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<String> packageList = new ArrayList<String>();
        for (ApplicationInfo info : appList) {

            // Each installed application costs its own getPackageInfo call, and the result keeps
            // the order returned by getInstalledApplications.
            boolean isYahooSignature = isYahooAppSignature(context, info.packageName);
            if (isYahooSignature) {
                packageList.add(info.packageName);
            }
        }

        return packageList;
    }

    /**
     * 端末の ChromeTabに対応したブラウザアプリのバージョンを確認する
     *
     * @param context コンテキスト
     * @return true: 対応しているブラウザを使用する
     *         false: 対応していないブラウザを使用する
     */
    public static boolean usableChromeCustomTabs(Context context) {

        String packageName = CustomTabsHelper.getPackageNameToUse(context);
        CybeVioLogger.debug(LOG_TAG, "packageName: " + packageName);

        // Only the exact CHROME_BROWSER package qualifies; a null or empty choice skips the lookup
        // and falls through to false.
        if (!StringUtil.isEmpty(packageName) && packageName.equals(CHROME_BROWSER)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                String packageVersion = packageInfo.versionName;
                CybeVioLogger.debug(LOG_TAG, "versionName: " + packageVersion);

                // versionNameの先頭(最初の"."より前)をメジャーバージョンとして取り出す
                String[] digitVer = packageVersion.split("\\.", 0);
                // e.g. versionName "52.0.2743.98" splits to "52", and 52 >= 45 returns true;
                // "44.0.1" returns false.
                int shortVersion = Integer.parseInt(digitVer[0]);
                return (45 <= shortVersion);
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled package is only logged, and the method ends in the false below.
                CybeVioLogger.debug(LOG_TAG, "failed get app version.");
            }
        }

        return false;
    }

    /**
     * 端末の ChromeTabがアプリアップデートを行っているかどうかを確認する
     *
     * @param context コンテキスト
     * @return true: アップデートが適用されている
     *         false: アップデート未実施
     */
    public static boolean hasChromeUpdated(Context context) {

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(CHROME_BROWSER, 0);
            // FLAG_UPDATED_SYSTEM_APP is set when an update is installed over a preinstalled
            // system app; a copy lacking the flag counts as not updated.
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CybeVioLogger.debug(LOG_TAG, "failed to get status.");
        }

        CybeVioLogger.debug(LOG_TAG, "\"" + CHROME_BROWSER + "\" has not updated.");
        return false;
    }
}
