package core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.http3.HttpResponse;
import app.http3.ZipRequest;
import app.request.TaskExecutor;
import app.util.FileUtils;
import app.util.HttpUtils;
import app.web.ScrollableView;
import download.Downloader;
import storage.FileRequest;

/**
 * Downloads the zip archive of a theme's resources and unpacks it into the directory of its
 * FileRequest. Without forceDownload a directory that already holds files counts as downloaded.
 */
public class ThemeResourceLoader extends ZipRequest implements Downloader {

    private final FileRequest store;
    private final Downloader.Callback callback;
    private boolean forceDownload;

    public ThemeResourceLoader(ScrollableView progressMonitor, Context context, FileRequest store, Downloader.Callback callback) {
        super(context, store, progressMonitor);
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    private boolean isStored() {
        File directory = store.getDirectory();
        String[] names = directory == null ? null : directory.list();
        return names != null && names.length > 0;
    }

    /**
     * The request runs on the executor; the callback hears the outcome on the main thread. An
     * empty url fails at once.
     */
    @Override
    public void start(final String url) {
        if (TextUtils.isEmpty(url)) {
            TaskExecutor.postToMain(() -> callback.onDownloadFailed(url));
            return;
        }
        if (!forceDownload && isStored()) {
            TaskExecutor.postToMain(() -> callback.onDownloadComplete(url));
            return;
        }
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            private HttpResponse response;

            @Override
            public boolean shouldRun() {
                response = execute(HttpUtils.createRequest(url, "application/zip"));
                return true;
            }

            @Override
            public void runTask() {
                if (!isCancelled() && HttpUtils.isHttpOk(response)) {
                    callback.onDownloadComplete(url);
                } else {
                    callback.onDownloadFailed(url);
                }
            }
        });
    }

    @Override
    protected String getEntryTarget(String entryName) {
        return entryName;
    }

    /**
     * Entries whose file name is empty or starts with a dot (directories, hidden files) are skipped.
     */
    @Override
    protected boolean isEntryAccepted(String entryName) {
        String fileName = FileUtils.getFileName(entryName);
        return !(TextUtils.isEmpty(fileName) || fileName.charAt(0) == '.');
    }
}
