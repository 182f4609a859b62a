package app.stream;

import android.graphics.drawable.Drawable;

/**
 * A cache of image data that can be read and decoded from storage.
 */
public interface ImageCache extends StreamWriter {

    boolean isImage(String key);

    /**
     * Implementations may return null when no drawable can be built for the key.
     */
    Drawable loadDrawable(String key);

}
