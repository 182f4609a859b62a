package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕工具类
 */
public final class ScreenUtils {

    /**
     * 获取像素密度
     *
     * @param context 上下文
     * @return 像素密度
     */
    public static float getDensity(Context context) {
        final DisplayMetrics metrics = getDisplayMetrics(context);
        // This is 0 when no metrics are available, so callers that divide by density must check
        // for it.
        return metrics == null ? 0 : metrics.density;
    }

    /**
     * 获取当前屏幕高度
     *
     * @param context Context
     * @return 当前屏幕高度
     */
    public static int getHeightPixels(Context context) {
        // getScreenSize never returns null, so a failure gives 0 here.
        return getScreenSize(context)[1];
    }

    /**
     * 获取屏幕较长的一边
     *
     * @param context Context
     * @return 屏幕较长的一边
     */
    public static int getLongerSide(Context context) {
        final int[] screens = getScreenSize(context);
        return screens[0] > screens[1] ? screens[0] : screens[1];
    }

    /**
     * 获取屏幕信息
     *
     * @param context 上下文
     * @return 屏幕信息，获取失败返回 null
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }

        final Resources resources = context.getResources();
        return resources == null ? null : resources.getDisplayMetrics();
    }

    /**
     * 获得旋转后的屏幕尺寸。
     * <p>
     * 首个值为宽，第二个值为高。
     *
     * @param context Context
     * @return 屏幕尺寸
     */
    public static int[] getPortraitSize(Context context) {
        int[] size = getScreenSize(context);
        // The two values are swapped only in landscape. For example, 1920x1080 becomes {1080,
        // 1920}. An undefined orientation leaves the order unchanged.
        if (isLandscape(context)) {
            int temp = size[0];
            size[0] = size[1];
            size[1] = temp;
        }
        return size;
    }

    /**
     * 获取屏幕方向
     *
     * @param context Context
     * @return 屏幕方向
     */
    public static int getOrientation(Context context) {
        if (context == null) {
            return 0;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }

        Configuration configuration = resources.getConfiguration();
        return configuration == null ? 0 : configuration.orientation;
    }

    /**
     * dp 转换成 px
     *
     * @param context Context
     * @param dp      dp
     * @return dp 的 px 值
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The result is truncated, not rounded. For example, density 1.5 and 3 dp give 4, not 4.5.
        // Without metrics, dp is returned unchanged.
        return metrics == null ? dp : (int) (metrics.density * dp);
    }

    /**
     * 获取屏幕较短的一边
     *
     * @param context Context
     * @return 屏幕较短的一边
     */
    public static int getShorterSide(Context context) {
        int[] screens = getScreenSize(context);
        return screens[0] >= screens[1] ? screens[1] : screens[0];
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context 上下文
     * @return 屏幕尺寸
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        int width = 0;
        int height = 0;
        if (metrics != null) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }

        // A new array is returned on each call, so getPortraitSize can swap its values in place.
        return new int[]{width, height};
    }

    /**
     * 获取当前屏幕宽度
     *
     * @param context Context
     * @return 当前屏幕宽度
     */
    public static int getWidthPixels(Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * 判断是否横屏
     *
     * @param context 上下文
     * @return 是否横屏
     */
    public static boolean isLandscape(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

}
