package app.badge;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;

import account.AccountModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The unread-count badge drawn over the drawer icon: a pill in the account theme's badge color
 * with the count in its middle ("99+" above 99). It is 16 dp high and at least as wide, and grows
 * with the label. scaleX and scaleY place it at the icon's top-right corner, further left for
 * longer labels so that it ends near the icon's edge.
 */
public class UnreadBadge {
    private static final float BADGE_HEIGHT_DP = 16f;
    private static final float TEXT_PADDING_DP = 4f;

    private final ContextThemeWrapper context;
    private final Resources resources;
    private final ThemeDrawables drawables;

    public UnreadBadge(ContextThemeWrapper context, Resources resources, AccountModel account) {
        this.context = context;
        this.resources = resources;
        // The theme cache is keyed by account name, as the drawer icon's own color is.
        this.drawables = YMailDynamicThemeUtils.getCachedTheme(account.getAccountName());
    }

    static String labelFor(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * The badges made so far, by label, colours and size, so that a redraw of the same badge reuses
     * its bitmap. Emptied by the message list while its drawer is open.
     */
    private static final Map<String, Bitmap> DRAWN_BADGES = new HashMap<>();

    public static Map<String, Bitmap> getDrawnBadges() {
        return DRAWN_BADGES;
    }

    public Bitmap createBadge(int count) {
        float density = resources.getDisplayMetrics().density;
        float height = BADGE_HEIGHT_DP * density;
        String label = labelFor(count);
        String key = label + "/" + drawables.getBadgeTextColor(context) + "/" + drawables.getBadgeColor(context) + "/" + height;
        Bitmap drawn = DRAWN_BADGES.get(key);
        if (drawn != null) {
            return drawn;
        }

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        int textColor = drawables.getBadgeTextColor(context);
        // A theme without a badge text color gets white text on the badge.
        text.setColor(textColor == 0 ? 0xffffffff : textColor);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(height * 0.7f);
        float width = Math.max(height, text.measureText(label) + 2 * TEXT_PADDING_DP * density);

        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint pill = new Paint(Paint.ANTI_ALIAS_FLAG);
        pill.setColor(drawables.getBadgeColor(context));
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, pill);
        float baseline = height / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(label, width / 2f, baseline, text);
        DRAWN_BADGES.put(key, bitmap);
        return bitmap;
    }

    /**
     * The badge's left edge over an icon of the given width: past the middle for one digit, and
     * further left for two digits and for "99+".
     */
    public static float scaleX(int iconWidth, int count) {
        int length = labelFor(count).length();
        float start = length == 1 ? 0.6f : length == 2 ? 0.45f : 0.3f;
        return iconWidth * start;
    }

    /**
     * The badge's top edge: a quarter of the icon's height above it, so the badge sits on the
     * icon's top corner.
     */
    public static float scaleY(int iconHeight) {
        return -iconHeight * 0.25f;
    }
}
