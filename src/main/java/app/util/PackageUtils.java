package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 程序包管理器
 */
public final class PackageUtils {

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        final PackageInfo packageInfo = currentPackageInfo(context);
        // This is 0 when the package info cannot be read.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        final PackageInfo packageInfo = currentPackageInfo(context);
        if (packageInfo == null) {
            // This never returns null, so callers can use the result without checking.
            return "";
        }
        String versionName = packageInfo.versionName;
        if (versionName == null) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * 获取程序信息
     *
     * @param context 上下文
     * @param pkg     程序包名
     * @param flags   标记，如 PackageManager.GET_META_DATA
     * @return 程序信息（若未安装，则返回null）
     */
    public static ApplicationInfo getApplicationInfo(Context context, String pkg, int flags) {
        if (context == null) {
            return null;
        }

        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        ApplicationInfo applicationInfo = null;
        try {
            // NameNotFoundException for an uninstalled package ends up here and gives null.
            applicationInfo = pm.getApplicationInfo(pkg, flags);
        } catch (Exception e) {
            // do nothing.
        }

        return applicationInfo;
    }

    /**
     * 获取当前程序的首次安装时间
     *
     * @param context Context
     * @return 首次安装时间（若获取失败，则返回0）
     */
    public static long getFirstInstallTime(Context context) {
        final PackageInfo packageInfo = currentPackageInfo(context);
        return packageInfo != null ? packageInfo.firstInstallTime : 0;
    }

    /**
     * 获取当前的安装程序包记录
     *
     * @param context Context
     * @return 安装程序包记录（若未安装，则返回null）
     */
    public static PackageInfo currentPackageInfo(Context context) {
        return context != null ? packageInfo(context, context.getPackageName()) : null;
    }

    /**
     * 获取安装程序包记录
     *
     * @param context 上下文
     * @param pkg     程序包名
     * @return 安装程序包记录（若未安装，则返回null）
     */
    public static PackageInfo packageInfo(Context context, String pkg) {
        return packageInfoFor(context, pkg, 0);
    }

    /**
     * 获取安装程序包记录
     *
     * @param context 上下文
     * @param pkg     程序包名
     * @param flags   附加信息，如{@link PackageManager#GET_PROVIDERS}
     * @return 安装程序包记录（若未安装，则返回null）
     */
    public static PackageInfo packageInfoFor(Context context, String pkg, int flags) {
        if (context == null) {
            return null;
        }

        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        PackageInfo info = null;
        try {
            // NameNotFoundException and other failures leave info null.
            info = pm.getPackageInfo(pkg, flags);
        } catch (Exception e) {
            // do nothing.
        }

        return info;
    }

    /**
     * 判断是否处于合理的时间
     *
     * @param now       当前时间
     * @param dstTime   目标时间
     * @param available 截止时间，小于等于0表示不限
     * @return 是否合理
     */
    public static boolean isInTimeWindow(long now, long dstTime, long available) {
        // Both bounds are exclusive. With dstTime 100 and available 200, now 150 passes, while 100
        // and 200 fail. Any available value of 0 or less drops the upper bound.
        return (dstTime < now) && ((now < available) || (available <= 0));
    }

    /**
     * 检查目标应用程序包是否安装
     *
     * @param context 上下文
     * @param pkg     程序包名
     * @return 目标应用程序包是否安装
     */
    public static boolean isInstalled(Context context, String pkg) {
        return packageInfo(context, pkg) != null;
    }

    /**
     * 获取应用程序是否可用
     *
     * @param context 上下文
     * @param pkg     程序包名
     * @return 应用程序是否可用，若未安装，则返回null。
     */
    public static Boolean isEnabled(Context context, String pkg) {
        final ApplicationInfo info = getApplicationInfo(context, pkg, 0);
        // The result has three states: null means not installed, so callers must check for null
        // before unboxing.
        return info == null ? null : info.enabled;
    }

    /**
     * 判断版本是否在连续的版本序列内
     *
     * @param version 要比较的版本
     * @param lowest  最低版本
     * @param highest 最高版本
     * @return 是否位于连续的版本序列内
     */
    private static boolean isInVersionBounds(int version, int lowest, int highest) {
        // 是-1 则不限版本
        final boolean check1 = (highest == -1 || version <= highest);
        // Only -1 means no bound; any other negative value is used as a real limit. For example,
        // lowest -1 and highest 20 reject version 25.
        final boolean check2 = (lowest == -1 || version >= lowest);
        return check1 && check2;
    }

    /**
     * 当前程序版本是否在 [minVer, maxVer] 的连续区间内
     *
     * @param context Context
     * @param minVer  最小版本号
     * @param maxVer  最大版本号
     * @return 是否位于连续的版本序列内
     */
    public static boolean isAppVersionInRange(Context context, int minVer, int maxVer) {
        // If the package info cannot be read, the version is 0, so any minVer above 0 fails.
        return isInVersionBounds(getVersionCode(context), minVer, maxVer);
    }

    /**
     * 当前 SDK 版本是否在 [minVer, maxVer] 的连续区间内
     *
     * @param minVer 最小版本
     * @param maxVer 最大版本
     * @return 是否位于连续的版本序列内
     */
    public static boolean isSdkVersionInRange(int minVer, int maxVer) {
        return isInVersionBounds(Build.VERSION.SDK_INT, minVer, maxVer);
    }
}
