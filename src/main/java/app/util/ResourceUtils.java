/*
 * Wraps Resources lookups so that a null context or a missing resource gives a default instead of
 * an exception. getResources returns null for a null context, and each try block then catches the
 * resulting NullPointerException along with lookup errors, returning 0 for numbers and null for
 * objects.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public final class ResourceUtils {
    public static int getColor(Context context, int id) {
        try {
            return getResources(context).getColor(id);
        } catch (Exception e) {
            // 0 is also a real color value, so callers cannot tell a missing color from one whose
            // value is 0.
            return 0;
        }
    }

    public static Configuration getConfiguration(Context context) {
        Resources resources = getResources(context);
        // Unlike the other getters, this one checks for null explicitly instead of catching an
        // exception.
        if (resources == null) {
            return null;
        }
        return resources.getConfiguration();
    }

    public static Drawable getDrawable(Context context, int id) {
        try {
            return getResources(context).getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getResourceName(Context context, int id, String suffix) {
        String entryName = getResourceEntryName(context, id);
        if (entryName == null) {
            return null;
        }
        if (!TextUtils.isEmpty(suffix)) {
            // A suffix without a leading dot gets one, so entry "icon" with "png" or ".png" gives
            // "icon.png"; an empty or null suffix leaves the name unchanged.
            if (suffix.charAt(0) != '.') {
                suffix = "." + suffix;
            }
            entryName = entryName + suffix;
        }
        return entryName;
    }

    public static int getInteger(Context context, int id) {
        try {
            return getResources(context).getInteger(id);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getResourceEntryName(Context context, int id) {
        try {
            return getResources(context).getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static Resources getResources(Context context) {
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    public static int getDimensionPixelSize(Context context, int id) {
        try {
            return getResources(context).getDimensionPixelSize(id);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(Context context, int id) {
        try {
            return getResources(context).getString(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getResourceTypeName(Context context, int id) {
        try {
            return getResources(context).getResourceTypeName(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAttrType(Context context, int id) {
        // The result is false whenever the type name cannot be found, including for a null
        // context.
        return "attr".equals(getResourceTypeName(context, id));
    }
}
