/*
 * Loads account icon drawables from a URL held on the account info and keeps decoded ones in a
 * static map keyed by URL. A miss returns null and starts a fetch through ImageUrlLoader over a
 * lazily built ImageCache, which saves raw bytes through YMailDataManager and decodes them into
 * BitmapDrawables. The fetch listener posts the result to the main thread, where it is cached and
 * handed to the callback.
 */
package app.mail;

import app.account5.AccountInfo;
import app.mail.migration.ImageUrlLoader;
import app.request.TaskExecutor;
import app.stream.ImageCache;
import app.util.IoUtils;
import app.web.ScrollableView;
import app.worker.ImageQueueWorker;
import mail.thumbnail.IconUrlResolver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class DrawableLoader {
    /**
     * Filled only from putAndNotify, which runs through TaskExecutor.postToMain, and entries are
     * never removed.
     */
    private static final Map<String, Drawable> drawableCache = new HashMap<>();
    private static ImageCache cacheLoader;

    public interface DrawableCallback {
        void onDrawableLoaded(Drawable drawable);
    }

    /**
     * Captures the application context, so the static loader built here does not hold on to an
     * activity passed in as context.
     */
    private static ImageCache createLoader(Context context) {
        return new ImageCache() {
            private final Context appContext = context.getApplicationContext();

            @Override
            public boolean write(InputStream inputStream, String key, String notUsed, ScrollableView view) {
                byte[] imageData = IoUtils.readAllBytes(inputStream);
                if (imageData != null) {
                    YMailDataManager.saveIconImageData(appContext, key, imageData);
                    return true;
                }
                return false;
            }

            @Override
            public boolean isImage(String key) {
                return YMailDataManager.getCompanyIconData(appContext, key) != null;
            }

            @Override
            public Drawable loadDrawable(String key) {
                byte[] imageData = YMailDataManager.getCompanyIconData(appContext, key);
                if (imageData == null) return null;

                try {
                    // Undecodable bytes give a null bitmap and any decode exception is caught, so
                    // both yield null, the same as missing data.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if (bitmap == null) return null;
                    return new BitmapDrawable(appContext.getResources(), bitmap);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    public static Drawable loadDrawable(Context context, AccountInfo ai, DrawableCallback callback) {
        String url = ai.getSummary2();
        // With no URL there is no icon, so null is returned and the callback is never invoked.
        if (TextUtils.isEmpty(url)) return null;

        url = IconUrlResolver.INSTANCE.normalizeIconUrl(url);

        Drawable cached = drawableCache.get(url);
        // A hit returns synchronously. On a miss the drawable arrives later only through the
        // callback, and repeated misses before it arrives each start their own fetch.
        if (cached != null) return cached;

        // The cache key is the string the listener reports back, not this normalized url, so the
        // two must match for later lookups to hit.
        fetchImage(context, (s, drawable) -> postCallback(callback, s, drawable), url);
        return null;
    }

    private static ImageCache getLoader(Context context) {
        // Built once, so the context of the first caller is the one used.
        if (cacheLoader == null) {
            cacheLoader = createLoader(context);
        }
        return cacheLoader;
    }

    private static void putAndNotify(String url, Drawable drawable, DrawableCallback callback) {
        drawableCache.put(url, drawable);
        callback.onDrawableLoaded(drawable);
    }

    private static void postCallback(DrawableCallback callback, String url, Drawable drawable) {
        TaskExecutor.postToMain(() -> putAndNotify(url, drawable, callback));
    }

    private static void fetchImage(Context context, ImageQueueWorker.ImageListener imageListener, String url) {
        ImageUrlLoader loader = new ImageUrlLoader(null, context, getLoader(context), imageListener);
        loader.setPlaceholderEnabled(false);
        loader.processUrl(url);
    }
}
