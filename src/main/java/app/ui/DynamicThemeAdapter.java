/*
 * Lists dynamic themes and fills each row's icon from a thumbnail URL downloaded in the
 * background. getIconDrawable answers from drawableCache when it can; otherwise it starts the
 * loader on first need, pushes the URL and returns a shared placeholder. onImageLoaded is the
 * loader's callback: it stores the drawable and refreshes the list on the main thread, so the next
 * bind for that row finds the image in the cache. getModelType also remembers names that reported
 * status 2 in loadingNames until removeLoadingName clears them.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.mail.migration.ImageUrlLoader;
import app.request.TaskExecutor;
import app.util.BitmapUtils;
import app.util.ResourceUtils;
import app.worker.ImageQueueWorker;
import app.worker.PriorityTaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.R;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

public class DynamicThemeAdapter extends ThemeListAdapter2<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> implements ImageQueueWorker.ImageListener {

    private ImageUrlLoader loader;

    private Drawable placeholderDrawable;

    private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();;

    private List<String> loadingNames = new ArrayList<String>();

    public DynamicThemeAdapter(Context context, List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> items) {
        super(context, items);
    }

    /**
     * Thumbnails are decoded to a square whose side is the theme image container dimension in
     * pixels. This adapter is passed as the listener for finished images.
     */
    private ImageUrlLoader createLoader() {
        Context context = getContext();
        BitmapUtils.ResizeOptions options = new BitmapUtils.ResizeOptions();
        int size = ResourceUtils.getDimensionPixelSize(context, R.dimen.setting_theme_imagecontainer_size);
        options.setWidthAndHeight(size, size);
        return YMailDynamicThemeUtils.createThemeDownloader(context, options, this);
    }

    /**
     * One placeholder is created lazily and shared by every row still waiting for its image.
     */
    private Drawable getPlaceholder() {
        if (this.placeholderDrawable == null) {
            this.placeholderDrawable = ThemeApplier.createBorderedBackground(getContext());
        }

        return this.placeholderDrawable;
    }

    /**
     * The loader is created and handed to TaskExecutor only on the first call while the field is
     * null; later calls reuse the same instance.
     */
    private ImageUrlLoader getOrCreateLoader() {
        if (this.loader == null) {
            this.loader = createLoader();
            TaskExecutor.execute(this.loader);
        }
        return this.loader;
    }

    @Override
    public void onImageLoaded(final String url, final Drawable drawable) {
        if (this.drawableCache == null || url == null || drawable == null) {
            return;
        }

        // The cache write and notifyDataSetChanged are posted to the main thread, where the list
        // is refreshed and getIconDrawable reads the map during binding.
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                drawableCache.put(url, drawable);
                notifyDataSetChanged();
            }
        });
    }

    public void cancelLoading() {
        if (this.loader != null) {
            this.loader.stop();
        }
    }

    public void removeLoadingName(String name) {
        if (this.loadingNames.contains(name)) {
            this.loadingNames.remove(name);
        }
    }

    @Override
    public int getModelType(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo item) {
        int status = YMailDynamicThemeResult.getThemeStatus(getContext(), item);
        String name = item.getName();
        // once a name has reported status 2, it keeps that status until removed
        if (this.loadingNames.contains(name)) {
            return 2;
        }

        // Records the name only the first time its status is 2, since later calls return early
        // above.
        if (status == 2) {
            this.loadingNames.add(name);
        }

        return status;
    }

    @Override
    protected Drawable getIconDrawable(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo baseInfo) {
        if (baseInfo == null) return getPlaceholder();

        String url = baseInfo.getThumbnailUrl();
        if (url == null) return getPlaceholder();

        if (this.drawableCache != null) {
            Drawable drawable = this.drawableCache.get(url);
            if (drawable != null) {
                return drawable;
            }
        }

        PriorityTaskQueue loader = getOrCreateLoader();
        if (loader == null) {
            return getPlaceholder();
        }
        // The cache is keyed by URL, so rows that share a thumbnail share one cached drawable.
        loader.push(url);

        return getPlaceholder();
    }
}
