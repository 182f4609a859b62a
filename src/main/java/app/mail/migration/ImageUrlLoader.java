/*
 * Loads images for URLs, with an option to give placeholders instead. loadDrawable passes the URL
 * to the parent worker when placeholders are off. When they are on, a URL the drawable provider
 * accepts as an image gets a transparent drawable and any other URL gets null. processUrl wraps
 * each fetchImage call in a Runnable and hands it to TaskExecutor.execute.
 */
package app.mail.migration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.concurrent.BlockingQueue;

import app.request.TaskExecutor;
import app.stream.ImageCache;
import app.util.DrawableUtils;
import app.worker.ImageQueueWorker;

public class ImageUrlLoader extends ImageQueueWorker<String> {
    protected boolean placeholderEnabled;

    public ImageUrlLoader(BlockingQueue<String> queue, Context context, ImageCache image_cache, ImageQueueWorker.ImageListener listener) {
        super(queue, context, image_cache, listener);
    }

    public ImageUrlLoader(Context context, ImageCache image_cache, ImageQueueWorker.ImageListener listener) {
        super(context, image_cache, listener);
    }

    @Override
    protected Drawable loadDrawable(String url) {
        // When placeholders are on, a null drawableProvider also leads to null.
        if (!placeholderEnabled) {
            return super.loadDrawable(url);
        } else if (null != this.drawableProvider && this.drawableProvider.isImage(url)) {
            return DrawableUtils.createColorDrawable(Color.TRANSPARENT);
        } else {
            return null;
        }
    }

    @Override
    public void processUrl(final String url) {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                ImageUrlLoader.this.fetchImage(url);
            }
        });
    }

    public void setPlaceholderEnabled(boolean enabled) {
        this.placeholderEnabled = enabled;
    }

}
