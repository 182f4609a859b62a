/*
 * Static helpers for downloaded themes. Each theme lives in a directory named after it under the
 * app's files dir, and an empty ".update<hash>" marker file records the installed archive. The
 * account's theme choice is written to AppPrefs. Other helpers tell built-in color names apart
 * from custom themes, wrap a drawable in a colored frame, and read a JSON color map from a theme
 * file. A process-wide map, filled on first use by getCachedTheme, keeps one ThemeDrawables per
 * name.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.log.ThemeCategory;
import app.log.ThemeName;
import app.log.ThemeNumber;
import app.mail.migration.ImageUrlLoader;
import app.prefs.AppPrefs;
import app.stream.BitmapCache;
import app.theme.ThemeSelector;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.StringUtils;
import app.worker.ImageQueueWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ymail.R;

public final class YMailDynamicThemeUtils {

    /**
     * The nine built-in names, including "default", return false, as do null and empty names. Any
     * other name, such as "ocean", counts as custom.
     */
    public static boolean isCustomTheme(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        switch (name) {
            case "blue":
            case "purple":
            case "black":
            case "green":
            case "lilac":
            case "red":
            case "pink":
            case "babypink":
            case "default":
                return false;
            default:
                return true;
        }
    }

    /**
     * The source sits in layer 1 over a filled rectangle in layer 0. It is inset by padding in
     * left, top, right, bottom order, so the padding area shows the frame color. padding needs at
     * least four entries.
     */
    public static Drawable createFramedDrawable(
            Drawable src, int stroke, @ColorInt int color, @Nullable @Size(4) int... padding) {
        if (src == null || padding == null) {
            return null;
        }
        ShapeDrawable frame = new ShapeDrawable(new RectShape());
        Paint paint = frame.getPaint();
        if (paint == null) {
            return null;
        }
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        LayerDrawable layers = new LayerDrawable(new Drawable[] { frame, src });
        layers.setLayerInset(1, padding[0], padding[1], padding[2], padding[3]);
        return layers;
    }

    @Nullable
    public static ImageUrlLoader createThemeDownloader(
            Context context, BitmapUtils.ResizeOptions options, ImageQueueWorker.ImageListener listener) {
        // Downloaded images are cached in the "theme_info" location under the files dir. Returns
        // null only when context is null.
        File target = getThemeInfoFile(context);
        return target == null ? null : new ImageUrlLoader(
                context, new BitmapCache(context, target, options), listener);
    }

    @Nullable
    public static File getThemeInfoFile(Context context) {
        return context == null ? null : new File(context.getFilesDir(), "theme_info");
    }

    @Nullable
    public static File getThemeFile(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(context.getFilesDir(), name);
    }

    /**
     * Returns null unless the theme's path exists as a directory. For hash "ab12", the marker is
     * "<theme>/.updateab12".
     */
    @Nullable
    public static File getUpdateFile(@NonNull Context context, String name, String hash) {
        File theme = getThemeFile(context, name);
        if (theme == null || !theme.isDirectory()) {
            return null;
        }
        name = TextUtils.isEmpty(hash) ? "" : ".update" + hash;
        return new File(theme, name);
    }

    /**
     * Creating the marker is best effort: a missing theme directory or an IOException leaves no
     * marker and raises nothing.
     */
    public static void createUpdateMarker(@NonNull Context context, String name, String hash) {
        File mark = getUpdateFile(context, name, hash);
        if (mark == null) {
            return;
        }
        try {
            mark.createNewFile();
        } catch (IOException ignored) {
        }
    }

    public static void deleteTheme(Context context, String name) {
        File file = getThemeFile(context, name);
        // The recursive delete runs first, and the follow-up removes the path itself if it is left
        // empty.
        FileUtils.deleteRecursively(file);
        FileUtils.deleteIfEmpty(file);
    }

    public static void setThemeInfo(
            @NonNull AppPrefs prefs, String name, String id, String type, ThemeNumber number) {
        prefs.setCustomTheme(name);
        prefs.setDynamicThemeName(id);
        prefs.setDynamicThemeType(type);
        // The stored number is the one ThemeSelector resolves from type, name and the given
        // number, not the number passed in.
        String typeNum = ThemeSelector.INSTANCE.resolveTheme(
                new ThemeCategory(type), new ThemeName(name), number).getValue();
        prefs.setDynamicThemeNumber(typeNum);
    }

    /**
     * Returns the first attribute of the YMailDynamicTheme styleable, or 0 when it is unset or no
     * array is returned. The array is recycled before returning.
     */
    public static int getThemeType(Context context, AttributeSet attrs) {
        TypedArray attrArray = context.obtainStyledAttributes(
                attrs, R.styleable.YMailDynamicTheme, 0, 0);
        if (attrArray == null) {
            return 0;
        }
        int type = attrArray.getInt(0, 0);
        attrArray.recycle();
        return type;
    }

    /**
     * Reads the file as a UTF-8 JSON object of names to hex strings. Any read, parse or null-map
     * failure returns null instead of a partial map.
     */
    @Nullable
    public static Map<String, Integer> readColorMap(File theme) {
        try {
            byte[] data = IoUtils.readAllBytes(new FileInputStream(theme));
            String json = new String(data, "UTF-8");
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> map = new Gson().fromJson(json, type);
            Map<String, Integer> colors = new HashMap<>(map.size());
            for (Map.Entry<String, String> set : map.entrySet()) {
                int color = (int) StringUtils.parseHexLong(set.getValue());
                // For example, a value that parses to 0x00FF0000 becomes 0xFFFF0000. Zero stays
                // fully transparent, and values with the top bit set are negative ints and keep
                // their own alpha.
                if (color > 0 && Color.alpha(color) == 0) {
                    // treat colors without alpha as opaque
                    color |= 0xFF000000;
                }
                colors.put(set.getKey(), color);
            }
            return colors;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Created on first use, with entries that are never removed in this class. Each name, null
     * included, maps to one ThemeDrawables for the life of the process.
     */
    private static Map<String, ThemeDrawables> themeCache;

    public static ThemeDrawables getCachedTheme(String name) {
        if (themeCache == null) {
            themeCache = new HashMap<>();
        }
        ThemeDrawables theme = themeCache.get(name);
        if (theme == null) {
            theme = new ThemeDrawables(name);
            themeCache.put(name, theme);
        }
        return theme;
    }

    /**
     * The theme drawables of an account: the cache is keyed by account name, so this is the same
     * instance getCachedTheme returns for that name.
     */
    public static ThemeDrawables getManager(String accountName) {
        return getCachedTheme(accountName);
    }
}
