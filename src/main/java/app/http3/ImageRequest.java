/*
 * Caching download that accepts a response only if it passes the base checks and its Content-Type
 * contains "image". So "image/png" passes, while a missing or "text/html" type makes parseResponse
 * return null without saving anything.
 */
package app.http3;

import android.content.Context;

import app.stream.StreamWriter;
import app.web.ScrollableView;

import java.net.HttpURLConnection;

public class ImageRequest extends CachingHttpRequest {

    public ImageRequest(Context context, StreamWriter cacheWriter,
            ScrollableView progressMonitor) {
        super(context, cacheWriter, progressMonitor);
    }

    @Override
    protected boolean isValidResponse(HttpURLConnection connection) {
        boolean toRet = super.isValidResponse(connection);

        if (toRet) {
            String contentType = connection.getContentType();
            toRet = (contentType != null) && contentType.contains("image");
        }
        return toRet;
    }
}
