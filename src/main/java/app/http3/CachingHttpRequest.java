/*
 * Downloads a response straight into a StreamWriter cache instead of buffering it. readResponse
 * returns null, so parseResponse opens the connection's input stream itself and passes it to
 * buildResponse, which starts progress and saves the stream. Progress goes to an optional
 * ScrollableView: startProgress sets it up from the content length and notifyFinished resets it.
 * The volatile cancelled flag set by cancel is checked before executing, before parsing and before
 * writing. A successful save returns an empty 200 response; a failure returns null.
 */
package app.http3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import app.stream.StreamWriter;
import app.util.HttpUtils;
import app.web.Cancelable;
import app.web.ScrollableView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class CachingHttpRequest extends BaseHttpRequest<HttpResponse> implements Cancelable {

    protected StreamWriter cacheWriter;
    protected ScrollableView progressListener;
    protected volatile boolean cancelled;

    public CachingHttpRequest(Context context, StreamWriter cacheWriter,
            ScrollableView progressMonitor) {
        super(context);
        this.cacheWriter = cacheWriter;
        progressListener = progressMonitor;
        cancelled = false;
    }

    /**
     * Success marker with a null body and status 200; the downloaded bytes exist only in the
     * cache.
     */
    protected HttpResponse emptyResponse() {
        return new SimpleResponse(null, 200);
    }

    @Override
    public HttpResponse execute(RequestContext reqCtx) {
        return isCancelled() ? null : super.execute(reqCtx);
    }

    @Override
    protected byte[] readResponse(HttpURLConnection connection) {
        // the download is streamed, which is why readResponse does nothing
        // and the parseResponse gets "null" buffer
        return null;
    }

    /**
     * Runs before fetch disconnects. An IOException becomes a null result, and for a valid
     * response the progress view is reset whether or not the save succeeded.
     */
    @Override
    protected HttpResponse parseResponse(HttpURLConnection connection, RequestContext reqCtx,
            byte[] response) {
        HttpResponse toRet = null;

        if (isValidResponse(connection)) {
            try {
                int total = connection.getContentLength();
                InputStream inputStream = wrapInputStream(connection, connection.getInputStream());
                toRet = buildResponse(inputStream, reqCtx, total);

            } catch (IOException error) {
                toRet = null;

            } finally {
                finishProgress();
            }
        }
        return toRet;
    }

    protected boolean isValidResponse(HttpURLConnection connection) {
        return !isCancelled() && (connection != null);
    }

    protected void finishProgress() {
        notifyFinished();
    }

    protected HttpResponse buildResponse(InputStream inputStream, RequestContext context, int total)
            throws IOException {
        HttpResponse toRet = null;
        startProgress(total);

        if (saveStream(inputStream, context)) {
            toRet = emptyResponse();
        }
        return toRet;
    }

    /**
     * The request URL is the cache key. The stream is closed after writing even if the write
     * throws, and close errors are ignored; a missing URL or stream gives false and leaves the
     * stream open.
     */
    protected boolean saveStream(InputStream inputStream, RequestContext context)
            throws IOException {
        boolean success = false;
        String url = HttpUtils.getUrl(context);

        if ((url != null) && (inputStream != null)) {
            try {
                success = writeToCache(inputStream, url, null);

            } finally {
                try {
                    inputStream.close();
                } catch (IOException error) {
                    // Do-nothing
                }
            }
        }
        return success;
    }

    /**
     * Asset downloads are saved the same way, using the asset file's length as the progress total;
     * the progress view is reset even if opening the asset throws.
     */
    @Override
    protected HttpResponse fetchAsset(String path, RequestContext reqCtx) throws IOException {
        if (context == null) {
            return null;
        }
        HttpResponse toRet = null;

        try {
            String assetPath = assetPath(path);
            AssetFileDescriptor file = context.getAssets().openFd(assetPath);
            int total = (int) file.getLength();
            toRet = buildResponse(file.createInputStream(), reqCtx, total);

        } finally {
            notifyFinished();
        }
        return toRet;
    }

    /**
     * A cancelled request or a null stream gives false without touching the writer; otherwise the
     * writer's own result is returned, and the progress view is passed to it.
     */
    protected boolean writeToCache(InputStream inputStream, String url, String schema)
            throws IOException {
        boolean isSuccessful = true;

        if (!isCancelled() && inputStream != null) {
            isSuccessful = cacheWriter.write(inputStream, url, schema, progressListener);

        } else {
            isSuccessful = false;
        }
        return isSuccessful;
    }

    protected void setProgressTotal(int total) {
        if (progressListener != null) {
            progressListener.setScrollRange(total);
        }
    }

    /**
     * A positive total disables scrolling and becomes the range. A total of 0, or -1 when
     * getContentLength cannot tell the length, only enables scrolling.
     */
    protected void startProgress(int total) {
        if (progressListener == null) {
            return;
        }

        if (total > 0) {
            progressListener.setScrollEnabled(false);
            setProgressTotal(total);

        } else {
            progressListener.setScrollEnabled(true);
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sets the flag first, then cancels the progress view if there is one.
     */
    @Override
    public void cancel() {
        cancelled = true;

        if (progressListener != null) {
            progressListener.cancel();
        }
    }

    protected void notifyFinished() {
        if (progressListener != null) {
            progressListener.resetScroll();
        }
    }
}
