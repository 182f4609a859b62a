package app.badge;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;

import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;

/**
 * The schedule-count badge of the account menu icon: a filled circle in the account theme's badge
 * color with the count in its middle ("99+" above 99). The badge is drawn at the xxhdpi scale (3
 * px per dp) and scaled to the screen density by getSizeScale; the composite icon's canvas is
 * getWidthScale times the base icon so the badge fits at its top-right corner, and the base icon
 * keeps its own size (getHeightScale).
 */
public class ScheduleBadge {
    private static final float BADGE_DIAMETER_DP = 16f;
    private static final float DRAWN_SCALE = 3f;

    private final ContextThemeWrapper context;
    private final ThemeDrawables drawables;

    /**
     * The resources and the theme icon name are taken for the caller's convenience; the colors come
     * from the account's theme drawables.
     */
    public ScheduleBadge(ContextThemeWrapper context, Resources resources, ThemeDrawables drawables, String themeIcon) {
        this.context = context;
        this.drawables = drawables;
    }

    public float getWidthScale(float density) {
        // The canvas is half as large again as the icon, whatever the density.
        return 1.5f;
    }

    public float getHeightScale(float density) {
        return 1.0f;
    }

    public float getSizeScale(float density) {
        // For example density 2.0 draws the 48 px badge at 32 px, which is 16 dp.
        return density / DRAWN_SCALE;
    }

    public Bitmap createBadge(int num) {
        int size = (int) (BADGE_DIAMETER_DP * DRAWN_SCALE);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(drawables.getBadgeColor(context));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);

        String label = num > 99 ? "99+" : String.valueOf(num);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        int textColor = drawables.getBadgeTextColor(context);
        // A theme without a badge text color gets white text on the badge.
        text.setColor(textColor == 0 ? 0xffffffff : textColor);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextAlign(Paint.Align.CENTER);
        // Three characters get a smaller size so "99+" stays inside the circle.
        text.setTextSize(size * (label.length() > 2 ? 0.4f : 0.55f));
        float baseline = size / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(label, size / 2f, baseline, text);
        return bitmap;
    }
}
