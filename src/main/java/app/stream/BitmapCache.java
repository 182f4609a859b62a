/*
 * Reads back image files stored under a digest of their key. It can check only an image's bounds,
 * or decode and resize it into a drawable using the options given at construction.
 */
package app.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.util.BitmapUtils;

import java.io.File;

/**
 * A cache of image files saved in the file system.
 */
public class BitmapCache extends FileCache implements ImageCache {

    /**
     * Used for both the decode step and the resize step in loadDrawable.
     */
    private BitmapUtils.ResizeOptions decodeConfig;

    public BitmapCache(Context ctx, File dir, BitmapUtils.ResizeOptions options) {
        super(ctx, dir);
        decodeConfig = options;
    }

    @Override
    public boolean isImage(String url) {
        // Bounds-only decoding fills outWidth and outHeight without loading pixels. If either
        // stays non-positive, the file is not reported as an image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFileWith(new File(directory, keyToFileName(url)), options);
        // Treat if dimensions are available as an image.
        return (options.outWidth > 0 && options.outHeight > 0);
    }

    @Override
    public Drawable loadDrawable(String key) {
        File file = new File(directory, keyToFileName(key));
        Bitmap bitmap = BitmapUtils.decodeFileWithOptions(context, file, decodeConfig);
        // The decoded bitmap goes to resize even when it is null. A null from resize makes this
        // method return null instead of a drawable.
        if ((bitmap = BitmapUtils.resize(bitmap, decodeConfig)) == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

}
