package app.worker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.http3.CachingHttpRequest;
import app.http3.ImageRequest;
import app.stream.ImageCache;
import app.util.HttpUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ImageQueueWorker<E> extends PriorityTaskQueue<E> {

    public interface ImageListener {

        public void onImageLoaded(String url, Drawable image);
    }

    protected ImageListener displayer;
    protected ImageCache drawableProvider;
    protected CachingHttpRequest provider;
    protected Context context;

    /**
     * Keeps the application context of the given context, or null if none is given. A null cache
     * makes every lookup return null, and a null listener makes notifications do nothing.
     */
    public ImageQueueWorker(BlockingQueue<E> tasks, Context aContext, ImageCache cache, ImageListener updater) {
        super(tasks);
        if (aContext != null) {
            context = aContext.getApplicationContext();
        }
        drawableProvider = cache;
        displayer = updater;
    }

    public ImageQueueWorker(Context context, ImageCache provider, ImageListener listener) {
        // Uses a bounded queue of 5, so processItem's put blocks while five items are held.
        this(new ArrayBlockingQueue<E>(5), context, provider, listener);
    }

    @Override
    protected void onItemProcessed(E token) {
        super.onItemProcessed(token);
        String key = keyOf(token);
        if (key != null) {
            processUrl(key);
        }
    }

    protected CachingHttpRequest createImageRequester() {
        // Created on first use and reused afterwards. It is given the same cache that fetchImage
        // reads again after a successful request.
        if (provider == null) {
            provider = new ImageRequest(context, drawableProvider, null);
        }
        return provider;
    }

    protected String keyOf(E token) {
        if (token == null) {
            return null;
        }
        return token.toString();
    }

    protected Drawable loadDrawable(String url) {
        ImageCache drawableProvider = this.drawableProvider;
        if (drawableProvider == null) {
            return null;
        }
        return drawableProvider.loadDrawable(url);
    }

    protected void fetchImage(String url) {
        Drawable image = loadDrawable(url);
        if (image == null) {
            // A non-OK response, or an OK one that still leaves the cache without the image, ends
            // here without notifying the listener.
            if (HttpUtils.isHttpOk(createImageRequester().execute(HttpUtils.createRequest(url, "image/*")))) {
                image = loadDrawable(url);
            }
            if (image == null) {
                return;
            }
        }
        notifyListener(url, image);
    }

    protected void notifyListener(String url, Drawable image) {
        ImageListener displayer = this.displayer;
        if (displayer != null) {
            displayer.onImageLoaded(url, image);
        }
    }

    public void processUrl(String url) {
        throw null;
    }
}
