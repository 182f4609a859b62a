/*
 * Decodes image files into Bitmaps, optionally downsampling while decoding, and rescales Bitmaps
 * in memory. File decoding runs from decodeFileWithOptions or decodeSampledFile through
 * decodeFileWith to decodeStream. Sampling uses a bounds-only first pass whose sizes feed
 * setSampleSize, applySampleSize and calculateScaleFactor. In-memory resizing runs from resize or
 * fitToSize to scaleBitmapRecycling, driven by a ResizeOptions that records target sizes, a scale
 * factor and a mode.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The source is recycled whenever a new bitmap is made, so the caller must not use the
        // bitmap it passed in unless the same object comes back.
        return scaleBitmapRecycling(bitmap, width, height, true);
    }

    public static Bitmap scaleBitmapRecycling(Bitmap bitmap, int width, int height, boolean recycleSrc) {
        // A null or recycled bitmap, or a non-positive target, returns the input untouched; an
        // exact size match does too, which also keeps it from being recycled.
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycleSrc) {
            bitmap.recycle();
        }
        return dstBitmap;
    }

    public static Bitmap fitToSize(Bitmap src, int fitSize, boolean fitWidth) {
        if (src == null) {
            return null;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth;
        int dstHeight;
        if (fitWidth) {
            // The other side keeps the aspect ratio and is truncated, so 400x300 fitted to width
            // 200 gives 200x150.
            dstHeight = (int) (((float) srcHeight) * (((float) fitSize) / ((float) srcWidth)));
            dstWidth = fitSize;
        } else {
            dstHeight = fitSize;
            dstWidth = (int) (((float) srcWidth) * (((float) fitSize) / ((float) srcHeight)));
        }
        return scaleBitmap(src, dstWidth, dstHeight);
    }

    public static Bitmap resize(Bitmap src, ResizeOptions param) {
        // A null param throws here; with a DEFAULT or null type, the bitmap is scaled to the
        // stored width and height.
        int dstWidth = ResizeOptions.getWidth(param);
        int dstHeight = ResizeOptions.getHeight(param);
        if (ResizeOptions.getType(param) != null) {
            switch (ResizeOptions.getType(param)) {
                case FIT_WIDTH:
                    return fitToSize(src, ResizeOptions.getWidth(param), true);
                case FIT_HEIGHT:
                    return fitToSize(src, ResizeOptions.getHeight(param), false);
                case SCALE:
                    if (src != null) {
                        // SCALE multiplies the source size, so 300x200 at 0.5 gives 150x100; with
                        // a null source the stored sizes stay and scaleBitmap returns null.
                        dstWidth = (int) (((float) src.getWidth()) * ResizeOptions.getScale(param));
                        dstHeight = (int) (((float) src.getHeight()) * ResizeOptions.getScale(param));
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        return scaleBitmap(src, dstWidth, dstHeight);
    }

    public static int calculateScaleFactor(int width, int height, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 0;
        }
        // This takes the ratio of actual to requested size on the larger side, rounded up, so
        // 1500x1000 into 1000x1000 gives 2 and 4000x3000 gives 4; non-positive requests give 0.
        return (int) Math.ceil((double) Math.max(((float) width) / ((float) reqWidth), ((float) height) / ((float) reqHeight)));
    }

    public static Bitmap decodeSampledFile(Context context, File sourceFile, int reqWidth, int reqHeight) {
        if (context == null || sourceFile == null) {
            return null;
        }
        Options options = null;
        if (reqWidth > 0 && reqHeight > 0) {
            // First pass only reads the bounds to compute the sample size.
            options = new Options();
            options.inJustDecodeBounds = true;
            // This pass returns no bitmap, but it fills outWidth and outHeight in options.
            decodeFileWith(sourceFile, options);
            // setSampleSize also clears inJustDecodeBounds; without that, the second decode would
            // again return no pixels.
            setSampleSize(context, options, reqWidth, reqHeight);
        }
        // Without positive requested sizes, options stays null and the file is decoded at full
        // size; each pass opens a new stream because decodeStream closes the one it gets.
        return decodeFileWith(sourceFile, options);
    }

    public static Bitmap decodeFileWithOptions(Context context, File sourceFile, ResizeOptions param) {
        if (param == null) {
            return decodeFile(sourceFile);
        }
        // Only reqWidth and reqHeight are used here, while width, height, scale and type are used
        // by resize.
        return decodeSampledFile(context, sourceFile, ResizeOptions.getReqWidth(param), ResizeOptions.getReqHeight(param));
    }

    public static Bitmap decodeFile(File sourceFile) {
        return decodeFileWith(sourceFile, null);
    }

    public static Bitmap decodeFileWith(File sourceFile, Options options) {
        if (sourceFile == null || !sourceFile.exists() || !sourceFile.canRead()) {
            return null;
        }
        try {
            // Any failure, such as the file disappearing after the checks, gives null.
            return decodeStream(new FileInputStream(sourceFile), options);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeStream(InputStream input, Options options) {
        if (input == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e2) {
            }
        }
    }

    public static void setSampleSize(Context context, Options srcOptions, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            // Non-positive requests fall back to the screen size from ScreenUtils, read as width
            // at index 0 and height at index 1.
            int[] screenSize = ScreenUtils.getScreenSize(context);
            reqWidth = screenSize[0];
            reqHeight = screenSize[1];
        }
        applySampleSize(srcOptions, reqWidth, reqHeight);
    }

    public static void applySampleSize(Options srcOptions, int reqWidth, int reqHeight) {
        if (srcOptions == null) {
            return;
        }
        srcOptions.inJustDecodeBounds = false;
        int scaleFactor = calculateScaleFactor(srcOptions.outWidth, srcOptions.outHeight, reqWidth, reqHeight);
        // A factor of 0 or 1 leaves inSampleSize as it was, so the decode stays at full size.
        if (scaleFactor > 1) {
            srcOptions.inSampleSize = scaleFactor;
        }
    }

    /**
     * Holds the settings for resize and decodeFileWithOptions; setFitWidth, setFitHeight and
     * setScale also set the type, so whichever is called last decides the mode, while
     * setWidthAndHeight and setRequestedSize leave the type alone.
     */
    public static final class ResizeOptions {
        /**
         * With every size 0 and no type, resize returns the source unchanged and
         * decodeFileWithOptions decodes at full size; this is one shared instance, so its setters
         * change it for every user.
         */
        public static final ResizeOptions DEFAULT_INSTANCE = new ResizeOptions();
        private int height;
        private int reqHeight;
        private int reqWidth;
        private float scale;
        private ResizeType type;
        private int width;

        public enum ResizeType {
            DEFAULT,
            FIT_HEIGHT,
            FIT_WIDTH,
            SCALE
        }

        static int getHeight(ResizeOptions resizeOptions) {
            return resizeOptions.height;
        }

        static int getReqHeight(ResizeOptions resizeOptions) {
            return resizeOptions.reqHeight;
        }

        static int getReqWidth(ResizeOptions resizeOptions) {
            return resizeOptions.reqWidth;
        }

        static ResizeType getType(ResizeOptions resizeOptions) {
            return resizeOptions.type;
        }

        static float getScale(ResizeOptions resizeOptions) {
            return resizeOptions.scale;
        }

        static int getWidth(ResizeOptions resizeOptions) {
            return resizeOptions.width;
        }

        public void setRequestedSize(int reqWidth, int reqHeight) {
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
        }

        public void setFitHeight(int height) {
            this.height = height;
            type = ResizeType.FIT_HEIGHT;
        }

        public void setFitWidth(int width) {
            this.width = width;
            type = ResizeType.FIT_WIDTH;
        }

        public void setScale(float scale) {
            this.scale = scale;
            type = ResizeType.SCALE;
        }

        public void setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
