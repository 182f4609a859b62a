/*
 * Picks action bar title and subtitle text sizes from dimension resources, switching to larger
 * variants when the system font scale exceeds 1.15. Each dimension is read in pixels and divided
 * by scaledDensity. The result is in sp, the unit setTextSize uses by default, so the user's font
 * scale is applied once, by the TextView.
 */
package app.mail.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.util.ActionBarHelper;
import app.util.ResourceUtils;
import app.util.ScreenUtils;

public final class FontSizeHelper {

    /**
     * The comparison is strict: a font scale of exactly 1.15 still counts as normal.
     */
    private static final double FONT_SCALE_THRESHOLD = 1.15;

    public static float getActionBarTextSize(Context context) {
        return getScaledTextSize(context, isLargeFontScale(context) ? 2131166075 : 2131166074);
    }

    private static float getScaledTextSize(Context context, int dimenId) {
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        if (displayMetrics == null) {
            return 0.0f;
        }
        // For example, a 48px dimension with a scaledDensity of 3.0 returns 16.0; the result is 0
        // when display metrics are unavailable.
        return context.getResources().getDimension(dimenId) / displayMetrics.scaledDensity;
    }

    public static float getListTextSize(Context context, boolean largeTitle) {
        boolean isLargeFontScale = isLargeFontScale(context);
        // The default id covers both a large scale without largeTitle and a normal scale with
        // largeTitle; the two other combinations each get their own dimension.
        int dimenId = 2131166071;
        if (isLargeFontScale) {
            if (largeTitle) {
                dimenId = 2131166073;
            }
        } else if (!largeTitle) {
            dimenId = 2131166068;
        }
        return getScaledTextSize(context, dimenId);
    }

    private static boolean isLargeFontScale(Context context) {
        Configuration configuration = ResourceUtils.getConfiguration(context);
        // A missing configuration counts as scale 0, which means not large.
        return (configuration != null ? configuration.fontScale : 0.0f) > FONT_SCALE_THRESHOLD;
    }

    public static void applyActionBarTextSize(Context context, ActionBar actionBar, boolean largeTitle) {
        TextView actionBarTitleView = ActionBarHelper.getTitleTextView(actionBar);
        if (actionBarTitleView != null) {
            // The title gets the list size chosen by largeTitle; the subtitle is sized only when
            // the title view was found.
            actionBarTitleView.setTextSize(getListTextSize(context, largeTitle));
            TextView actionBarSubTitleView = ActionBarHelper.getSubtitleView(actionBar);
            if (actionBarSubTitleView != null) {
                actionBarSubTitleView.setTextSize(getActionBarTextSize(context));
            }
        }
    }

    public static void setTitleEllipsizeMiddle(ActionBar actionBar) {
        TextView actionBarTitleView = ActionBarHelper.getTitleTextView(actionBar);
        if (actionBarTitleView != null) {
            actionBarTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }
}
