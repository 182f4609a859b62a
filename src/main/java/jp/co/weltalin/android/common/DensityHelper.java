/*
 * Converts dp to px with the display density, read once from the application context when the
 * single shared instance is built.
 */
package jp.co.weltalin.android.common;

import android.content.Context;

/**
 * 画面密度に応じた dp と px の換算を行います。
 */
public final class DensityHelper {

    private static DensityHelper instance;

    private final float density;

    private DensityHelper(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized DensityHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DensityHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * dp を px に換算します。
     */
    public float dpToPx(float dp) {
        // For example, density 2.0 turns 16 dp into 32 px.
        return dp * density;
    }
}
