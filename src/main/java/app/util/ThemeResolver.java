/*
 * Resolves colours and drawables for a themed context, first from a pluggable ResourceSource and
 * then, if bit 1 of flags is set, from the app's own theme and resources. An id may be a theme
 * attribute or a plain resource, and resolveColor and resolveDrawable use ResourceUtils.isAttrType
 * to choose the path. Source lookups try the id itself, then the id from mapResourceId. Colours
 * are looked up by entry name in the source's colour map, and drawables in files under its cache
 * directory. A source drawable file becomes a nine-patch if it carries a chunk and is otherwise
 * resized to the given options.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.util.Map;

/**
 * 主题资源解析工具：根据属性或资源映射解析颜色、Drawable，并处理外部资源源。
 */
public final class ThemeResolver {
    /**
     * 外部资源来源接口，用于从文件或映射表中解析颜色/Drawable。
     */
    public interface ResourceSource {
        /**
         * 判断资源源是否可用。
         *
         * @param context 上下文
         * @return 可用为 true
         */
        boolean isAvailable(Context context);

        /**
         * 返回用于查找资源文件的目录。
         *
         * @param context 上下文
         * @return 目录
         */
        File getCacheDir(ContextThemeWrapper context);

        /**
         * 将原始资源 ID 映射为目标资源 ID。
         *
         * @param resId 原始资源 ID
         * @return 映射后的资源 ID
         */
        Integer mapResourceId(int resId);

        /**
         * 获取资源名称到颜色值的映射表。
         *
         * @param context 上下文
         * @return 颜色映射表
         */
        Map<String, Integer> getColorMap(ContextThemeWrapper context);

        /**
         * 将资源 ID 解析为文件。
         *
         * @param context 上下文
         * @param resId   资源 ID
         * @param cache   资源目录
         * @return 文件对象
         */
        File resolveFile(ContextThemeWrapper context, int resId, File cache);
    }

    /**
     * 解析颜色资源或属性。
     *
     * @param context ContextThemeWrapper
     * @param resId   资源 ID 或属性 ID
     * @return 颜色值
     */
    public static int resolveColor(ContextThemeWrapper context, int resId) {
        // Attribute ids are resolved through the theme, which yields a colour only when the
        // resolved resource type is color. Other ids are read as colour resources.
        if (ResourceUtils.isAttrType(context, resId)) {
            return resolveColorAttr(context, resId);
        }
        return ResourceUtils.getColor(context, resId);
    }

    /**
     * 通过外部颜色资源源和可选回退解析颜色。
     */
    public static Integer resolveColorFromSource(ContextThemeWrapper context, ResourceSource resourceSource,
                                                 int resId, int flags) {
        // With no source, or an unavailable one, lookup goes straight to the fallback, so with
        // flags 0 the result is null.
        if (resourceSource != null && resourceSource.isAvailable(context)) {
            final Map<String, Integer> colorMap = resourceSource.getColorMap(context);
            // The map is keyed by resource entry name, so the id is converted to its name first.
            // The mapped id is tried only when the direct name is missing.
            Integer color = lookupMappedColor(context, colorMap, resId);
            if (color == null) {
                final Integer mappedResId = resourceSource.mapResourceId(resId);
                // A mapped id of 0 counts as no mapping.
                if (mappedResId != null && mappedResId != 0) {
                    color = lookupMappedColor(context, colorMap, mappedResId);
                }
            }
            if (color != null) {
                return color;
            }
        }
        // Bit 1: fall back to the theme/app resources.
        if ((flags & 1) > 0) {
            final int color = resolveColor(context, resId);
            // A fallback result of 0 counts as not found, so a fully transparent colour resolved
            // this way returns null.
            if (color != 0) {
                return color;
            }
        }
        return null;
    }

    public static int resolveColorFromSourceOrZero(ContextThemeWrapper context, ResourceSource resourceSource,
                                                   int resId, int flags) {
        final Integer color = resolveColorFromSource(context, resourceSource, resId, flags);
        // Null becomes 0, so callers cannot tell a missing colour from a transparent one.
        return color == null ? 0 : color;
    }

    /**
     * 解析 Drawable 资源或属性。
     */
    public static Drawable resolveDrawable(ContextThemeWrapper context, int resId) {
        if (ResourceUtils.isAttrType(context, resId)) {
            return resolveDrawableAttr(context, resId);
        }
        return ResourceUtils.getDrawable(context, resId);
    }

    /**
     * 通过外部 Drawable 源和可选回退解析 Drawable。
     */
    public static Drawable resolveDrawableFromSource(ContextThemeWrapper context, ResourceSource drawableSource,
                                                     int resId, int flags, BitmapUtils.ResizeOptions options) {
        Drawable drawable = null;
        // With explicit resize options the source files are used directly. Without them,
        // resolveSourceDrawable first loads the local drawable to set the target size.
        if (options != null) {
            drawable = resolveSourceFileDrawable(context, drawableSource, resId, options);
        } else {
            drawable = resolveSourceDrawable(context, drawableSource, resId);
        }
        if (drawable == null) {
            // If the source gives no drawable, a colour from the same source becomes a
            // ColorDrawable. The same flags reach resolveColorFromSource, so with bit 1 set a
            // nonzero local colour for this id wins over the local drawable, which is loaded only
            // if that also fails.
            final Integer color = resolveColorFromSource(context, drawableSource, resId, flags);
            if (color != null) {
                drawable = DrawableUtils.createColorDrawable(color);
            } else if ((flags & 1) > 0) {
                drawable = resolveDrawable(context, resId);
            }
        }
        return drawable;
    }

    /**
     * 构建资源文件路径。
     */
    public static File buildCacheFile(Context context, int resId, File cacheDir, String chunk) {
        // Returns null when there is no directory or ResourceUtils cannot name the id. Whether the
        // returned file exists is not checked here.
        if (cacheDir == null) {
            return null;
        }
        final String resourceName = ResourceUtils.getResourceName(context, resId, chunk);
        if (resourceName == null) {
            return null;
        }
        return new File(cacheDir, resourceName);
    }

    public static Integer lookupMappedColor(ContextThemeWrapper context, Map<String, Integer> colorMap, int resId) {
        // Gives null for a null map or a name that is not in it.
        if (colorMap == null) {
            return null;
        }
        return colorMap.get(ResourceUtils.getResourceEntryName(context, resId));
    }

    public static Drawable resolveDrawableFromFile(Context context, File file, BitmapUtils.ResizeOptions options) {
        // Without options nothing is decoded and null is returned.
        if (options == null) {
            return null;
        }
        final Resources resources = ResourceUtils.getResources(context);
        if (resources == null) {
            return null;
        }
        final Bitmap bitmap = BitmapUtils.decodeFileWithOptions(context, file, options);
        // A nine-patch is tried first and returned without resizing, since its chunk controls
        // stretching. A bitmap without a valid chunk goes on to the resize step.
        final NinePatchDrawable ninePatchDrawable = DrawableUtils.createNinePatch(bitmap, resources);
        if (ninePatchDrawable != null) {
            return ninePatchDrawable;
        }
        final Bitmap resized = BitmapUtils.resize(bitmap, options);
        if (resized == null) {
            return null;
        }
        return new BitmapDrawable(resources, resized);
    }

    public static Drawable resolveSourceDrawable(ContextThemeWrapper context, ResourceSource drawableSource, int resId) {
        final Drawable cachedDrawable = resolveDrawable(context, resId);
        // Without a usable source, the local drawable is returned as is, possibly null. A null
        // local drawable also gives null even when the source has a file.
        if (cachedDrawable == null || drawableSource == null || !drawableSource.isAvailable(context)) {
            return cachedDrawable;
        }
        // The local drawable's intrinsic size becomes the target size, so a source image is scaled
        // to match the drawable it replaces.
        final int imageWidth = cachedDrawable.getIntrinsicWidth();
        final int imageHeight = cachedDrawable.getIntrinsicHeight();
        final BitmapUtils.ResizeOptions resizeOptions = new BitmapUtils.ResizeOptions();
        resizeOptions.setWidthAndHeight(imageWidth, imageHeight);
        return resolveSourceFileDrawable(context, drawableSource, resId, resizeOptions);
    }

    public static Drawable resolveSourceFileDrawable(ContextThemeWrapper context, ResourceSource drawableSource, int resId, BitmapUtils.ResizeOptions options) {
        // isAvailable is not called here, unlike in resolveSourceDrawable.
        if (drawableSource == null) {
            return null;
        }
        final File cacheDir = drawableSource.getCacheDir(context);
        // The file for the id itself is tried first. The mapped id's file is tried only when that
        // decode gives nothing, and a null or 0 mapping ends with null.
        final File file = drawableSource.resolveFile(context, resId, cacheDir);
        final Drawable cachedDrawable = resolveDrawableFromFile(context, file, options);
        if (cachedDrawable != null) {
            return cachedDrawable;
        }
        final Integer mappedResId = drawableSource.mapResourceId(resId);
        if (mappedResId == null || mappedResId == 0) {
            return null;
        }
        return resolveDrawableFromFile(context, drawableSource.resolveFile(context, mappedResId, cacheDir), options);
    }

    public static int resolveColorAttr(ContextThemeWrapper context, int resId) {
        final TypedValue result = ThemeUtils.resolveThemeAttribute(context, resId);
        // A null TypedValue means the attribute did not resolve, and gives colour 0.
        if (result == null) {
            return 0;
        }
        final String resourceType = ResourceUtils.getResourceTypeName(context, result.resourceId);
        // Only an attribute that points at a colour resource returns its data; any other type,
        // such as a drawable, gives 0.
        if ("color".equals(resourceType)) {
            return result.data;
        }
        return 0;
    }

    public static Drawable resolveDrawableAttr(ContextThemeWrapper context, int resId) {
        final TypedValue result = ThemeUtils.resolveThemeAttribute(context, resId);
        if (result == null) {
            return null;
        }
        final String resourceType = ResourceUtils.getResourceTypeName(context, result.resourceId);
        // A drawable reference loads that resource, and a colour reference is wrapped in a
        // ColorDrawable built from the resolved data. Other types give null.
        if ("drawable".equals(resourceType)) {
            return ResourceUtils.getDrawable(context, result.resourceId);
        } else if ("color".equals(resourceType)) {
            return DrawableUtils.createColorDrawable(result.data);
        }
        return null;
    }
}
