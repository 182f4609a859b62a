/*
 * Fetches a JSON config and, when the result is a new feature announcement, hands it and its
 * optional icon to an AnnouncementListener. fetchConfig sends both the success value and the error
 * fallback to onConfigResult, which stores the announcement and calls showAnnouncement. With an
 * icon URL, loadIcon starts an ImageUrlLoader and notifyListener reports on the main thread;
 * without one, the listener is called at once with a null icon. The iconLoader field is shared
 * state: each loadIcon stops and replaces the previous loader, and notifyListener clears it.
 */
package app.mail.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

import app.mail.migration.ImageUrlLoader;
import app.request.TaskExecutor;
import app.stream.BitmapCache;
import app.util.BitmapUtils;
import app.worker.ImageQueueWorker;
import config.ConfigCallbacks;
import config.ConfigLoader;
import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;

public class NewFeatureController {
    private ImageUrlLoader iconLoader;
    private AnnouncementListener listener;
    private NewFeatureAnnouncementResult announcement;

    public NewFeatureController(AnnouncementListener listener) {
        this.listener = listener;
    }

    /**
     * The icon is decoded as a square sized from a dimension resource and cached in a
     * "new_feature" directory under the app files directory.
     */
    private void loadIcon(Context context, final NewFeatureAnnouncementResult result) {
        int size = (int) context.getResources().getDimension(2131165938);
        BitmapUtils.ResizeOptions options = new BitmapUtils.ResizeOptions();
        options.setWidthAndHeight(size, size);
        BitmapCache cache = new BitmapCache(
                context,
                new File(context.getFilesDir(), "new_feature"),
                options);
        if (iconLoader != null) {
            iconLoader.stop();
        }
        // This one-element array holds the loader made in this call, so the callback can compare
        // it with the current field. Results are dropped from a replaced loader, and from this
        // loader once notifyListener has set the field to null.
        final ImageUrlLoader[] self = new ImageUrlLoader[1];
        iconLoader = new ImageUrlLoader(context, cache, new ImageQueueWorker.ImageListener() {
            @Override
            public void onImageLoaded(String url, final Drawable icon) {
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (self[0] == iconLoader) {
                            notifyListener(result, icon);
                        }
                    }
                });
            }
        });
        self[0] = iconLoader;
        // The loader is started before the URL is pushed onto its queue.
        TaskExecutor.execute(iconLoader);
        iconLoader.push(result.getIconUrl(context));
    }

    /**
     * Runs on the main thread. It stops and clears the loader, so later images are ignored, and
     * then calls the listener.
     */
    private void notifyListener(final NewFeatureAnnouncementResult result, final Drawable icon) {
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (iconLoader != null) {
                    iconLoader.stop();
                    iconLoader = null;
                }
                if (listener != null) {
                    listener.onAnnouncementReady(result, icon);
                }
            }
        });
    }

    private void onConfigResult(Context context, IYMailJsonConfigResult response) {
        // Any other result type, including a null fallback, is ignored and leaves the stored
        // announcement unchanged.
        if (response == null || !(response instanceof NewFeatureAnnouncementResult)) {
            return;
        }
        announcement = (NewFeatureAnnouncementResult) response;
        showAnnouncement(context, announcement);
    }

    /**
     * Null until a config call delivers an announcement.
     */
    public NewFeatureAnnouncementResult getAnnouncement() {
        return this.announcement;
    }

    public void fetchConfig(final Context context) {
        ConfigLoader loader = new ConfigLoader(context);
        loader.setCallback(new ConfigCallbacks.ConfigResultListener() {
            @Override
            public void onError(Throwable throwable, IYMailJsonConfigResult fallback) {
                onConfigResult(context, fallback);
            }

            @Override
            public void onSuccess(IYMailJsonConfigResult value) {
                onConfigResult(context, value);
            }
        });
        loader.load();
    }

    /**
     * Without an icon URL the listener runs on the caller's thread instead of being posted to the
     * main thread.
     */
    public void showAnnouncement(Context context, NewFeatureAnnouncementResult result) {
        if (result.getIconUrl(context) != null) {
            loadIcon(context, result);
        } else {
            if (listener != null) {
                listener.onAnnouncementReady(result, null);
            }
        }
    }

    public interface AnnouncementListener {
        void onAnnouncementReady(NewFeatureAnnouncementResult result, Drawable icon);
    }
}
